/*
 * Holds the app's shared settings as static fields and wires them into the sign-in, share, lesson,
 * exercise and error-log libraries. init must run once at startup: it sets the project id, gives
 * the package id a default, loads or creates the persisted device id, reads the first-login flag,
 * and finally calls setBaseUrl. setBaseUrl builds the callback and page addresses from one base
 * and hands that base to each client. Persisted values live in the private "app_config"
 * preferences reached through prefs. The package id is read and written through AssistConfig, so
 * that library and this class share one value.
 */
package com.hy.up91.android.edu.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hy.up91.android.edu.service.model.Special;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.error.log.ErrorLogConfig;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.ShareConstants;
import com.nd.hy.android.hermes.assist.base.ShareDefaults;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.smartcan.accountclient.UCManager;
import com.up91.android.exercise.service.api.ExerciseClient;

import java.util.UUID;

/**
 * The app's configuration. Every address is under one base URL, a setting: the system property
 * "app.baseUrl" (default http://127.0.0.1:8080, where the stand-in server runs), or setBaseUrl.
 */
public final class AppConfig {

    public static final int PROJECT_ID = 1;
    public static final int DEFAULT_PACKAGE_ID = 1;

    public static String ucOrgName = "org";
    public static String qqAppId = "1000001";
    public static String weiboAppKey = "2000001";
    public static String weiboScope = "all";
    public static boolean useQqWapLogin = false;
    public static boolean SPECIAL_ENABLED = false;
    public static boolean SHARE_ENABLED = true;
    /** True until the first inner login on this device has been handled. */
    public static boolean firstLogin = true;
    /** This device's id, sent with sign-in service sessions. */
    public static String UC_SESSION_PARAM;

    /**
     * These are set by setBaseUrl and stay null until init or setBaseUrl has run.
     */
    public static String qqCallbackUrl;
    public static String weiboRedirectUrl;
    public static String forgetPasswordUrl;
    public static String EXPRESS_URL_PARAM;
    private static String baseUrl;

    private AppConfig() {
    }

    /**
     * The preferences are looked up on each call rather than held, so AppHolder must already hold
     * a context. Writes here use apply, which saves in the background.
     */
    private static SharedPreferences prefs() {
        return AppHolder.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /** Called when the app starts, after AppHolder. */
    public static void init(Context context) {
        AssistContext.getInstance().setProjectId(PROJECT_ID);
        // A package id of 0 means none has been chosen yet, so the default of 1 is stored. A
        // non-zero id kept from an earlier session is left alone.
        if (AssistConfig.getInstance().getPackageId() == 0) {
            setPackageId(DEFAULT_PACKAGE_ID);
        }
        // A missing key reads as null, which creates a random id and stores it. Every later start
        // reuses that same id.
        UC_SESSION_PARAM = prefs().getString("device_id", null);
        if (UC_SESSION_PARAM == null) {
            UC_SESSION_PARAM = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", UC_SESSION_PARAM).apply();
        }
        // A missing key reads as true, so a fresh install treats the next inner login as the
        // first.
        firstLogin = prefs().getBoolean("first_login", true);
        // The system property, when set, overrides the built-in default base. The context is
        // passed on to UCManager's init inside setBaseUrl.
        setBaseUrl(context, System.getProperty("app.baseUrl", "http://127.0.0.1:8080"));
    }

    public static void setBaseUrl(Context context, String url) {
        // Every derived address is rebuilt from url, so a later call points all of them and all
        // the clients at the new base; for example, a base B gives qqCallbackUrl B +
        // "/pages/qq-callback" and WEB_BASE_URL B + "/pages".
        baseUrl = url;
        qqCallbackUrl = url + "/pages/qq-callback";
        weiboRedirectUrl = url + "/pages/weibo-callback";
        forgetPasswordUrl = url + "/pages/forget-password";
        EXPRESS_URL_PARAM = url;
        ShareConstants.URL = url + "/pages/share";
        ShareDefaults.BASE_URL = url;
        ShareDefaults.WEB_BASE_URL = url + "/pages";
        AppClient.INSTANCE.setBaseUrl(url);
        UCManager.getInstance().init(context, url);
        ExerciseClient.init(url);
        ErrorLogConfig.dnsLookupServer = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void handleFirstLogin() {
        // The flag is cleared both in memory and in preferences, so it stays false after a
        // restart.
        firstLogin = false;
        prefs().edit().putBoolean("first_login", false).apply();
    }

    public static int getPackageId() {
        return AssistConfig.getInstance().getPackageId();
    }

    public static void setPackageId(int packageId) {
        AssistConfig.getInstance().setPackageId(packageId);
    }

    /** Takes on the package of the special the user chose last (see LeftDrawerFragment). */
    public static void reset() {
        // The key joins the cache name and the signed-in user's id, so each user keeps their own
        // choice. When nothing is saved, the package id is left unchanged.
        String key = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        Special special = new SharedPrefCache<String, Special>(AppHolder.getContext(), "COURSE_SPECIAL_", Special.class).get(key);
        if (special != null) {
            setPackageId(special.getPackageId());
        }
    }

    /** The message type the server gives system messages (in their data field). */
    public static int getSystemMessageType() {
        return 3;
    }
}
