/* Stand-in for the maker's crash/exception reporting SDK: report levels. */
package com.nd.android.exception;

public enum ExcLevel {
    ERROR
}
