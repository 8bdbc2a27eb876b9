package com.nd.android.smartcan.network.exception;

/** A request that could not be carried out (no connection, timeout, broken stream). */
public class PerformException extends Exception {
    public PerformException(Throwable cause) {
        super(cause);
    }
}
