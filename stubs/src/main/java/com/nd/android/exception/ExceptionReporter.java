/* Stand-in for the maker's crash/exception reporting SDK's reporter: writes the report to the log, sends nothing. */
package com.nd.android.exception;

import android.util.Log;

public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static boolean report(BusinessException exception) {
        Log.w("ExceptionReporter", exception.toString());
        return true;
    }
}
