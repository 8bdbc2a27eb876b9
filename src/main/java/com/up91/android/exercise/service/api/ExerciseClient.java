/*
 * Every request goes through the JavaType overload, which joins the base URL and path, writes any
 * body as JSON and unwraps the envelope's data into the requested Jackson type. init must run
 * first, or each call throws IllegalStateException.
 */
package com.up91.android.exercise.service.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.UserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The exercise module's calls to the app server, whose address is a setting (init). Requests send
 * JSON and the signed-in user's token; answers come in the envelope {code, message, data}, and a
 * code other than 0 fails with the message. Each answer's date sets the server clock the app uses.
 */
public final class ExerciseClient {
    public static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * The field is volatile so that a URL set by init on one thread is seen by calls on other
     * threads.
     */
    private static volatile String baseUrl;

    private ExerciseClient() {
    }

    public static void init(String serverBaseUrl) {
        baseUrl = serverBaseUrl;
    }

    public static TypeFactory types() {
        return JSON.getTypeFactory();
    }

    public static <T> T get(String path, Class<T> type) throws IOException {
        return call("GET", path, null, types().constructType(type));
    }

    public static <T> T call(String method, String path, Object body, Class<T> type) throws IOException {
        return call(method, path, body, types().constructType(type));
    }

    public static <T> T call(String method, String path, Object body, JavaType type) throws IOException {
        if (baseUrl == null) {
            throw new IllegalStateException("ExerciseClient.init(baseUrl) was not called");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            c.setRequestMethod(method);
            // A null token sends no Authorization header, so the request goes out without
            // credentials.
            String token = AssistModule.INSTANCE.getUserState().getAccessToken();
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Output is enabled only when there is a body, so GET requests and bodiless DELETE
            // requests carry none.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    JSON.writeValue(out, body);
                }
            }
            // Reading the status sends the request. The Date header is 0 when absent, and in that
            // case the server time is left unchanged.
            int status = c.getResponseCode();
            if (c.getDate() != 0) {
                UserHelper.getInstance().setServerTime(c.getDate());
            }
            // From status 400 up the error stream is read instead. A missing or empty body fails
            // with the status alone.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            // The \A delimiter makes next() return the whole stream as one string.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            if (!scanner.hasNext()) {
                throw new IOException("HTTP " + status);
            }
            String text = scanner.next();
            JsonNode entry = JSON.readTree(text);
            // An HTTP error or a nonzero code throws the envelope's message. When there is no
            // message the text falls back to the status, so status 500 gives "HTTP 500".
            if (status >= 400 || entry.path("code").asInt() != 0) {
                throw new IOException(entry.path("message").asText("HTTP " + status));
            }
            JsonNode data = entry.get("data");
            // Missing or JSON-null data returns null instead of being bound, so callers get null
            // rather than an empty object.
            return data == null || data.isNull() ? null : JSON.<T>readValue(JSON.treeAsTokens(data), type);
        } finally {
            c.disconnect();
        }
    }
}
