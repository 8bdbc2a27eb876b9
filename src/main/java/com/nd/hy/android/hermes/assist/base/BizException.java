package com.nd.hy.android.hermes.assist.base;

/** A request the server refused, with the server's message. */
public class BizException extends Exception {

    public BizException(String message) {
        super(message);
    }
}
