/*
 * Static helpers that read app, process, SIM and network facts from system services through a
 * Context. Most return an empty string or 0 when data is unavailable instead of throwing, but
 * getProcessName and getWifiIpAddress return null. getMobileOperatorType builds on getSimOperator,
 * while the two network methods each query the active connection on their own.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

	/**
	 * 程序版本，例如：3.1.4
	 */
	public static String getAppVersionName(Context context) {
		// Starting from "" means both a failed lookup and an empty versionName give "", never
		// null.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getAppPackageName(Context context) {
		// Same pattern as getAppVersionName: any failure or empty name gives "".
		String pkgName = "";
		try {
			pkgName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			if (TextUtils.isEmpty(pkgName)) {
				pkgName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkgName;

	}

	/**
	 * 获取当前进程名，未找到时返回null
	 */
	public static String getProcessName(Context context) {
		// Searches the running app processes for this process's pid and returns that entry's name,
		// or null when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);								
	    for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {								
	        if (process.pid == pid) {								
	        	String processName = process.processName;				
	            return processName;			
	        }							
	    }			
	    return null;		
	}

	/**
	 * SIM operator (MCC + MNC)
	 */
	public static String getSimOperator(Context context) {
		String sim_operator = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			sim_operator = telephonyManager.getSimOperator();
			// A null or empty operator code falls back to the subscriber id; any exception from
			// either call, such as one from a missing permission, is printed, and the last value
			// assigned is returned, which may be null.
			if (sim_operator == null || sim_operator.equals("")) {
				sim_operator = telephonyManager.getSubscriberId();
			}
			if (!TextUtils.isEmpty(sim_operator)) {
				sim_operator = sim_operator.substring(0, 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sim_operator;
	}

	/**
	 * 运营商类型. 46000/46002 = 1; 46003 = 2; 46001 = 3; 其它 = 99; 无 = 0.
	 */
	public static int getMobileOperatorType(Context context) {
		int format = 0;
		String operator = getSimOperator(context);
		if (TextUtils.isEmpty(operator)) {
			format = 0;
		} else {
			// Matching is by whole-string equality: "46003" gives 2 and "46001" gives 3, while any
			// other non-empty value gives 99.
			if (operator.equals("46000") || operator.equals("46002"))
				format = 1;
			else if (operator.equals("46001"))
				format = 3;
			else if (operator.equals("46003"))
				format = 2;
			else
				format = 99;
		}
		return format;
	}

	/**
	 * 获取网络的类型
	 */
	public static String getNetworkTypeName(Context context) {
		String networkType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			networkType = "";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = "wifi";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = networkInfo.getSubtype();
			// Mobile subtypes not listed here, such as HSPA or HSUPA, leave the name as "".
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkType = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkType = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkType = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkType = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkType = "EVDO0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkType = "EVDOA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkType = "EVDOB";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkType = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkType = "LTE";
				break;
			}
		} else {
			networkType = "";
		}

		return networkType;
	}

	/**
	 * 获取网络的类型编号
	 */
	public static int getNetworkTypeCode(Context context) {
		int networkType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Codes: no active network gives 0, Wi-Fi gives 100, any mobile subtype gives 1, and every
		// other connection type gives 999.
		if (networkInfo == null) {
			networkType = 0;
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = 100;
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			networkType = 1; // 其它移动联网统一编号为1
		} else {
			networkType = 999;
		}
		return networkType;
	}

	/**
	 * 获取wifi的IP地址 需要加入权限: android.permission.ACCESS_WIFI_STATE
	 */
	public static String getWifiIpAddress(Context context) {
		String ipaddress = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getIpAddress packs the address with the first octet in the lowest byte; 0 means no
		// address and is returned as null rather than "".
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress == 0)
			return null;
		ipaddress = ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
		return ipaddress;
	}
}
