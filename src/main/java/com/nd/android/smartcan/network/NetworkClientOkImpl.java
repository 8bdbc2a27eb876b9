/*
 * performRequest repeats perform while it throws IOException, until the retry allowance runs out.
 * perform opens an HttpURLConnection from the request's url, method, timeouts, headers and
 * optional body, then copies the status line, headers and the whole body into an Apache
 * BasicHttpResponse held in memory. An HTTP error status comes back as a normal response; only I/O
 * failures lead to a retry or a PerformException.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedOutput;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Carries out a NetworkRequest over HTTP and hands back the whole response. */
public class NetworkClientOkImpl {
    /**
     * Indexed by NetworkRequest's method number; a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public HttpResponse performRequest(NetworkRequest request) throws PerformException {
        // Runs up to maxNumRetries + 1 attempts: with 2 retries, attempts 0, 1 and 2 run, and an
        // IOException on attempt 2 is wrapped in PerformException. Exceptions other than
        // IOException pass out at once.
        for (int attempt = 0; ; attempt++) {
            try {
                return perform(request);
            } catch (IOException e) {
                if (attempt >= request.getRetryPolicy().getMaxNumRetries()) {
                    throw new PerformException(e);
                }
            }
        }
    }

    private HttpResponse perform(NetworkRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getReadTimeoutMs());
        connection.setRequestMethod(METHODS[request.getMethod()]);
        boolean typed = false;
        for (Header header : request.getHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
            // Records whether the caller set Content-Type, compared in any case.
            typed |= "Content-Type".equalsIgnoreCase(header.getName());
        }
        TypedOutput output = request.getOutput();
        if (output != null) {
            // The body's own MIME type is used only when no header supplied one.
            if (!typed) {
                connection.setRequestProperty("Content-Type", output.mimeType());
            }
            connection.setDoOutput(true);
            // Sets a fixed length from output.length(), so the body is streamed rather than
            // buffered, and writeTo has to write exactly that many bytes.
            connection.setFixedLengthStreamingMode(output.length());
            try (OutputStream out = connection.getOutputStream()) {
                output.writeTo(out);
            }
        }
        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(HttpVersion.HTTP_1_1, code, connection.getResponseMessage()));
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            for (String value : field.getValue()) {
                // HttpURLConnection lists the status line under a null key; it is skipped because
                // it is already in the status line.
                if (field.getKey() != null) {
                    response.addHeader(field.getKey(), value);
                }
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // From 400 up the body comes from the error stream, which can be null; the in != null test
        // then leaves the body empty.
        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        // The whole body is held as a byte array.
        response.setEntity(new ByteArrayEntity(body.toByteArray()));
        return response;
    }
}
