package com.nd.hy.android.hermes.assist.util;

import java.util.Locale;

/** Sizes of files as people read them. */
public final class FormatUtil {

    private FormatUtil() {
    }

    /** Bytes in B, KB, MB or GB with one decimal, e.g. 1572864 as "1.5MB". */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
