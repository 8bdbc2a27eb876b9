package com.gensee.qa;

/**
 * Opaque model the engine fills and hands to the event modules; the Java side only passes it on.
 */
public class QaQuestion {
}
