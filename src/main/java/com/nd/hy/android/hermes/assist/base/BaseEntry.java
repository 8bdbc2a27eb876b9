package com.nd.hy.android.hermes.assist.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A server reply: code 0 and the data, or another code and the message telling what failed. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntry<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Throws with the server's message when the reply reports a failure. */
    public void throwRuntimeExceptionIfError() {
        if (code != 0) {
            throw new RuntimeException(message);
        }
    }
}
