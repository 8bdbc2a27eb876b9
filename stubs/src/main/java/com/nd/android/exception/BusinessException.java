/* Stand-in for the maker's crash/exception reporting SDK: a business error with a source, code, level and extras. */
package com.nd.android.exception;

import java.util.Map;

public class BusinessException extends Exception {
    private final String source;
    private final String code;
    private ExcLevel level;
    private Map<String, Object> extras;

    public BusinessException(String source, String code, String message) {
        super(message);
        this.source = source;
        this.code = code;
    }

    public void setLevel(ExcLevel level) {
        this.level = level;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return source + "/" + code + " [" + level + "] " + getMessage() + " " + extras;
    }
}
