package com.nd.hy.android.reader.core.exception;

/**
 * The host lacks what a plugin set needs to run (e.g. a fragment manager).
 */
public class EnvironmentException extends RuntimeException {
}
