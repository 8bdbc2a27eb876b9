/*
 * Truncates by char count; null and text of max chars or fewer come back unchanged, and the suffix
 * is added beyond max.
 */
package com.nd.up91.module.exercise.utils;

public final class TextEllipsizer {
    private TextEllipsizer() {
    }

    /** 超过 max 个字时截断并加上 suffix */
    public static String ellipsize(String text, int max, String suffix) {
        return text == null || text.length() <= max ? text : text.substring(0, max) + suffix;
    }
}
