/*
 * Stands in for the sign-in SDK's login component: signs in through UCManager in the background
 * and reports to the screen's LoginCallback on the main thread. Empty fields fail at once with
 * the screen's own "please_enter_account"/"please_enter_password" strings when it has them. When
 * the service asks for an identify code, the helper opens a session and shows its image, unless
 * the screen turned that off with neetCreateUCSession(false); setCallback starts each screen
 * with it on.
 */
package com.nd.sdp.android.account.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.proxy.UCSessionType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    private LoginCallback callback;
    private boolean createSession = true;
    private volatile String sessionId;

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
        this.createSession = true;
    }

    public void neetCreateUCSession(boolean create) {
        this.createSession = create;
    }

    public void login(final String account, final String password, final String identifyCode) {
        final LoginCallback cb = callback;
        if (TextUtils.isEmpty(account)) {
            cb.onLoginFailed("UC/ACCOUNT_EMPTY", text(cb, "please_enter_account", "Please enter your account"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            cb.onLoginFailed("UC/PASSWORD_EMPTY", text(cb, "please_enter_password", "Please enter your password"));
            return;
        }
        final boolean withImage = createSession;
        cb.setLoadingIndicator(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCManager.getInstance().login(account, password, sessionId, identifyCode);
                    sessionId = null;
                    onMain(cb, null, null);
                } catch (AccountException e) {
                    String code = e.getErrorInfo().getCode();
                    onMain(cb, code, e.getErrorMessage());
                    if (withImage && code.startsWith("UC/IDENTIFY_CODE_")) {
                        showImage(cb);
                    }
                }
            }
        }, "uc-login").start();
    }

    /** Shows a new identify code of the current session. */
    public void reShowIdentifyCode() {
        final LoginCallback cb = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                showImage(cb);
            }
        }, "uc-identify-code").start();
    }

    private void showImage(final LoginCallback cb) {
        String image = null;
        try {
            if (sessionId != null) {
                try {
                    image = imageOf(sessionId);
                } catch (IOException unknownToTheService) {
                    sessionId = null;
                }
            }
            if (sessionId == null) {
                sessionId = UCManager.getInstance().getSession(UCSessionType.LOGIN.getValue(), "login").getSessionId();
                image = imageOf(sessionId);
            }
        } catch (Exception e) {
            sessionId = null;
            onMain(cb, "UC/NETWORK", e.getMessage());
            return;
        }
        final String shown = image;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.showVerifyImageView(shown);
            }
        });
    }

    /** Ends the loading state, then reports success (null code) or the failure. */
    private static void onMain(final LoginCallback cb, final String code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.setLoadingIndicator(false);
                if (code == null) {
                    cb.onLoginSecessfully();
                } else {
                    cb.onLoginFailed(code, message);
                }
            }
        });
    }

    private static String imageOf(String sessionId) throws IOException {
        return Base64.encodeToString(read(UCManager.getInstance().getIdentifyCodeUri(sessionId)), Base64.NO_WRAP);
    }

    private static byte[] read(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String text(LoginCallback cb, String name, String fallback) {
        if (cb instanceof Context) {
            Context c = (Context) cb;
            int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
            if (id != 0) {
                return c.getString(id);
            }
        }
        return fallback;
    }
}
