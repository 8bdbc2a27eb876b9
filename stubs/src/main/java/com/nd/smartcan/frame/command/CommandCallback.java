/*
 * Stands in for the SDK framework's command answer: the result of a command run off the main
 * thread, or its failure.
 */
package com.nd.smartcan.frame.command;

public interface CommandCallback {
    void onSuccess(Object result);

    void onFail(Exception e);
}
