package com.nd.hy.android.error.log;

/** Settings of the error-log monitors, set by the application before they start. */
public class ErrorLogConfig {

    /** Scheme, host and port of the DNS lookup service NetMonitor asks, e.g. "http://127.0.0.1:8080". */
    public static String dnsLookupServer;
}
