/*
 * Stands in for the sign-in SDK's manager (the "UC" client), which can't be had. It talks over
 * HTTP to the stand-in server's sign-in service (stubs/server, AccountEndpoints lists the paths).
 * Its address is a setting: init(context, baseUrl), which the app's configuration calls; the
 * signed-in user is kept in the context's preferences, so a sign-in survives a restart.
 * Blocking calls (login, getSession, sendSms, registerByMobile, bindMobile) belong off the main
 * thread; loginThirdPlatform runs in the background and answers on the main thread.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UCManager {

    private static final UCManager INSTANCE = new UCManager();
    private static final String KEY_USER = "current_user";

    private final ObjectMapper json = new ObjectMapper();
    private String baseUrl;
    private SharedPreferences prefs;
    private volatile CurrentUser currentUser;

    public static UCManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        prefs = context.getSharedPreferences("uc_stand_in", Context.MODE_PRIVATE);
        currentUser = null;
        String saved = prefs.getString(KEY_USER, null);
        if (saved != null) {
            try {
                currentUser = toUser(json.readTree(saved));
            } catch (IOException e) {
                prefs.edit().remove(KEY_USER).apply();
            }
        }
    }

    /** The sign-in service's address; the Weibo and Tencent stand-ins ask there too. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The signed-in user, or null when signed out. */
    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in with an account name or mobile number; sessionId and identifyCode once one is asked for. */
    public CurrentUser login(String account, String password, String sessionId, String identifyCode)
            throws AccountException {
        return signedIn(call("POST", "/uc/tokens", body("login_name", account, "password", password,
                "session_id", sessionId, "identify_code", identifyCode)));
    }

    public void loginThirdPlatform(final String orgName, final String accessToken, final String appId,
                                   final String platform, final String uid, final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CurrentUser user = signedIn(call("POST", "/uc/third-tokens", body("org_name", orgName,
                            "access_token", accessToken, "app_id", appId, "platform", platform, "open_id", uid)));
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(user);
                        }
                    });
                } catch (final AccountException e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }, "uc-third-login").start();
    }

    /** Signs out here at once and revokes the token on the server in the background. */
    public void logoutForce() {
        final CurrentUser user = currentUser;
        currentUser = null;
        if (prefs != null) {
            prefs.edit().remove(KEY_USER).apply();
        }
        if (user != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        call("DELETE", "/uc/tokens/" + user.getAccessToken(), null);
                    } catch (AccountException ignored) {
                        // The token is dropped here either way.
                    }
                }
            }, "uc-logout").start();
        }
    }

    public SessionResult getSession(int sessionType, String param) throws ResourceException {
        JsonNode n = call("POST", "/uc/sessions", body("session_type", sessionType, "device_id", param));
        return new SessionResult(n.path("session_id").asText(), n.path("op_count").asInt());
    }

    /** The address of a new identify-code image (PNG) for the session. */
    public String getIdentifyCodeUri(String sessionId) {
        return baseUrl + "/uc/sessions/" + sessionId + "/identify-code";
    }

    /** Sends an SMS code to the mobile number; the service refuses with UC/... codes. */
    public boolean sendSms(String mobile, SMSOpType type, String sessionId, String identifyCode)
            throws AccountException {
        return call("POST", "/uc/sms", body("mobile", mobile, "op_type", type.name(), "session_id", sessionId,
                "identify_code", identifyCode)).path("sent").asBoolean();
    }

    /** Registers the mobile number with its REGISTER SMS code, and signs the new user in. */
    public CurrentUser registerByMobile(String mobile, String password, String smsCode) throws AccountException {
        return signedIn(call("POST", "/uc/users", body("mobile", mobile, "password", password, "sms_code", smsCode)));
    }

    /** Binds the mobile number to the signed-in user with its UPDATEMOBILE SMS code. */
    public void bindMobile(String mobile, String password, String smsCode) throws AccountException {
        call("PUT", "/uc/users/me/mobile", body("mobile", mobile, "password", password, "sms_code", smsCode));
    }

    private CurrentUser signedIn(JsonNode n) {
        CurrentUser user = toUser(n);
        currentUser = user;
        if (prefs != null) {
            prefs.edit().putString(KEY_USER, n.toString()).apply();
        }
        return user;
    }

    private static CurrentUser toUser(JsonNode n) {
        return new CurrentUser(n.path("user_id").asLong(), n.path("account").asText(), n.path("access_token").asText());
    }

    private ObjectNode body(Object... pairs) {
        ObjectNode n = json.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            n.set((String) pairs[i], json.valueToTree(pairs[i + 1]));
        }
        return n;
    }

    private JsonNode call(String method, String path, ObjectNode body) throws AccountException {
        if (baseUrl == null) {
            throw new IllegalStateException("UCManager.init(context, baseUrl) was not called");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            CurrentUser user = currentUser;
            if (user != null) {
                c.setRequestProperty("Authorization", "Bearer " + user.getAccessToken());
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    json.writeValue(out, body);
                }
            }
            int status = c.getResponseCode();
            JsonNode n;
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                n = json.readTree(in);
            }
            if (status >= 400) {
                throw new AccountException(n.path("code").asText("UC/HTTP_" + status), n.path("message").asText());
            }
            return n;
        } catch (IOException e) {
            throw new AccountException("UC/NETWORK", "Network error: " + e.getMessage());
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
