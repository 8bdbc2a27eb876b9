/*
 * Collects network details for error logs: the carrier name, the resolver DNS and client IP, and a
 * mobile, wifi or none label. start caches the carrier and launches a background request to a
 * randomized lookup URL. The JSON reply fills the dns and ip fields, which stay null until a reply
 * is parsed. One lazily created instance holds these fields, and register and unregister attach it
 * to connectivity broadcasts.
 */
package com.nd.hy.android.error.log.monitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.hy.android.error.log.ErrorLogConfig;
import com.nd.hy.android.error.log.util.DnsResolver;
import com.nd.hy.android.error.log.util.NetworkUtil;
import com.nd.hy.android.error.log.util.OperatorUtil;
import com.nd.hy.android.error.log.model.NetworkType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class NetMonitor extends BroadcastReceiver {

    private static NetMonitor instance;

    private boolean registered;

    private String operator;
    private String dns;
    private String ip;

    public static NetMonitor getInstance() {
        if (instance == null) {
            instance = new NetMonitor();
        }
        return instance;
    }

    private NetMonitor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public void start(Activity activity) {
        requestDns();
        operator = OperatorUtil.getOperator(activity);
    }


    // Fetches the DNS info in the background and retries until a response arrives
    private void requestDns() {
        // The URL is rebuilt on every attempt, so each retry uses a new random label. The Func1
        // passes that URL to DnsResolver.request, and the Action1 receives its result, parsing a
        // non-null reply and calling requestDns again on null.
        Observable.just(buildDnsUrl()).subscribeOn(rx.schedulers.Schedulers.newThread()).map(new Func1<String, String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String call(String s) {
                return DnsResolver.getInstance().request(s);
            }
        }).subscribe(new Action1<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(String s) {
                if (s != null) {
                    parseDns(s);
                } else {
                    requestDns();
                }
            }
        });

    }


    /**
     * optString returns an empty string for a missing key, so a reply without dns or ip leaves
     * that field empty rather than null. Malformed JSON leaves both fields as they were.
     */
    public void parseDns(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            dns = obj.optString("dns");
            ip = obj.optString("ip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The label is four random lowercase letters followed by the current epoch milliseconds, for
     * example "qxkz" plus the millis digits, sent as the randhost query value to the lookup server
     * set in ErrorLogConfig.
     */
    public String buildDnsUrl() {
        StringBuilder sb = new StringBuilder();

        String randstr = "";
        char temp = "a".charAt(0);
        // 生成随机的4位字符串
        long ltime = (new Date()).getTime();
        for (int i = 0; i < 4; i++) {
            // The floor of a value in [0, 26) gives 0 to 25, and adding that to 'a' yields 'a' to
            // 'z'.
            double rand = Math.floor(Math.random() * 26);
            char c = (char) (rand + temp);
            randstr += String.valueOf(c);
        }

        randstr += ltime;
        sb.append(ErrorLogConfig.dnsLookupServer).append("/getdns.php?randhost=").append(randstr);

        return sb.toString();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        }

    }


    /**
     * The registered flag makes repeat calls do nothing until unregister clears it.
     */
    public void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                context.registerReceiver(this, filter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            registered = true;
        }
    }


    public void unregister(Context context) {
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Any type other than mobile or wifi, including null, maps to "none".
     */
    public String getNetworkType(Activity activity) {
        NetworkType networkType = NetworkUtil.getNetworkType(activity);
        String netType = "none";
        if (networkType == NetworkType.TypeMobile) {
            netType = "mobile";
        } else if (networkType == NetworkType.TypeWifi) {
            netType = "wifi";
        }
        return netType;
    }


    /**
     * Returns the carrier cached by start, which is null if start has not run; the activity
     * argument is not used.
     */
    public String getOperator(Activity activity) {
        return operator;
    }


    public String getDns() {
        return dns;
    }

    public String getIp() {
        return ip;
    }
}
