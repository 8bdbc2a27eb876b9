/*
 * Form-encodes the string form of any value as UTF-8 for use in URLs; null gives an empty string.
 */
package com.up91.android.exercise.action;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Query-string encoding for the requests' values. */
final class Query {
    private Query() {
    }

    static String encode(Object value) {
        try {
            return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
