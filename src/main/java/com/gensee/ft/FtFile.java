package com.gensee.ft;

/**
 * Opaque model the engine fills and hands to the event modules; the Java side only passes it on.
 */
public class FtFile {
}
