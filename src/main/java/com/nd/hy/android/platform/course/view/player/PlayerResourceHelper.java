package com.nd.hy.android.platform.course.view.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the players using each local file (a video, a PDF, a courseware zip), so a file is known
 * to be in use until the last of them lets it go.
 */
public class PlayerResourceHelper {

    private static final Map<String, Integer> USES = new HashMap<>();

    public static synchronized void retainFile(String path) {
        Integer count = USES.get(path);
        USES.put(path, count == null ? 1 : count + 1);
    }

    public static synchronized void releaseFile(String path) {
        Integer count = USES.get(path);
        if (count == null || count <= 1) {
            USES.remove(path);
        } else {
            USES.put(path, count - 1);
        }
    }

    public static void preparePdf(String path) {
        retainFile(path);
    }

    public static void releasePdf(String path) {
        releaseFile(path);
    }
}
