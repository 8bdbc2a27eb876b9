package com.nd.android.lesson.text;

/** Cleans text the user typed before it is posted: markup tags and control characters out, ends trimmed. */
public final class InputSanitizer {

    private InputSanitizer() {
    }

    public static String sanitize(String input) {
        if (input == null) {
            return null;
        }
        return input.replaceAll("<[^>]*>", "").replaceAll("[\\p{Cntrl}&&[^\n]]", "").trim();
    }
}
