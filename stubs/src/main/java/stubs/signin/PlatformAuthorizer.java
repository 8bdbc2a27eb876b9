/*
 * Part of the Weibo and Tencent SDK stand-ins (com.sina.weibo.sdk, com.tencent.tauth): the user
 * agreeing on the platform, which can't be had. It asks the stand-in server's authorize endpoint
 * (POST /oauth/authorize, see AccountEndpoints) for a token and an id for this device, at the
 * address the app gave the sign-in stand-in (UCManager.init, from the app's base-URL setting).
 * The device is an id kept in the context's preferences. The answer comes on the main thread, as
 * the SDKs' answers do.
 */
package stubs.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.accountclient.UCManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class PlatformAuthorizer {

    public interface Answer {
        void granted(JSONObject grant);

        void failed(String message);
    }

    private PlatformAuthorizer() {
    }

    public static void authorize(Context context, final String platform, final Answer answer) {
        SharedPreferences prefs = context.getSharedPreferences("platform_auth_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        final String device = id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject grant = null;
                String error = null;
                try {
                    grant = post(new JSONObject().put("platform", platform).put("device_id", device));
                } catch (IOException | JSONException e) {
                    error = "Authorisation failed: " + e.getMessage();
                }
                final JSONObject g = grant;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (g != null) {
                            answer.granted(g);
                        } else {
                            answer.failed(message);
                        }
                    }
                });
            }
        }, "platform-authorize").start();
    }

    private static JSONObject post(JSONObject body) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(UCManager.getInstance().getBaseUrl() + "/oauth/authorize").openConnection();
        c.setRequestMethod("POST");
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }
}
