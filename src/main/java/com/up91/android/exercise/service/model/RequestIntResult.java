/*
 * Holds one int result from a request, 0 until setResult stores a value.
 */
package com.up91.android.exercise.service.model;

/** A request's numeric result code. */
public class RequestIntResult {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
