/*
 * A mutable holder filled through public setters and read by NetworkClientOkImpl through
 * package-private getters. Headers accumulate across addHeaders calls, and the RetryPolicy is
 * created with the request and configured in place through getRetryPolicy.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.mime.TypedOutput;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/** One HTTP request: url, method (0 GET, 1 POST, 2 PUT, 3 DELETE), headers, body, timeouts and retries. */
public class NetworkRequest {
    /**
     * addHeaders appends and never replaces; getHeaders returns this same list, so changes made to
     * it reach the request.
     */
    private final List<Header> headers = new ArrayList<>();
    private final RetryPolicy retryPolicy = new RetryPolicy();
    private String url;
    /**
     * Defaults to 0, which NetworkClientOkImpl sends as GET.
     */
    private int method;
    /**
     * A timeout left at 0 means HttpURLConnection waits without limit.
     */
    private int timeoutMs;
    private int readTimeoutMs;
    private TypedOutput output;

    public void timeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void readTimeoutMs(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void addHeaders(List<Header> headers) {
        this.headers.addAll(headers);
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void resetUrl(String url) {
        this.url = url;
    }

    public void method(int method) {
        this.method = method;
    }

    public void output(TypedOutput output) {
        this.output = output;
    }

    String getUrl() {
        return url;
    }

    int getMethod() {
        return method;
    }

    int getTimeoutMs() {
        return timeoutMs;
    }

    int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    TypedOutput getOutput() {
        return output;
    }

    /** How many times a failed attempt is repeated. */
    public static class RetryPolicy {
        /**
         * At 0 there is a single attempt with no retry.
         */
        private int maxNumRetries;

        public void setMaxNumRetries(int maxNumRetries) {
            this.maxNumRetries = maxNumRetries;
        }

        int getMaxNumRetries() {
            return maxNumRetries;
        }
    }
}
