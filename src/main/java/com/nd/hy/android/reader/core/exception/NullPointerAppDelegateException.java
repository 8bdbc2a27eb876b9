package com.nd.hy.android.reader.core.exception;

/**
 * A plugin set was built without the host delegate it works through.
 */
public class NullPointerAppDelegateException extends RuntimeException {
}
