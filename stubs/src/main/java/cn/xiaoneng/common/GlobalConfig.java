/* Stand-in for the XiaoNeng customer-service SDK (not served): local paths and the server clock. */
package cn.xiaoneng.common;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfig {
    private static final Map<String, String> PATH_MAP = new HashMap<>();

    /** Local directories by key ("xn_audio_dir", ...), set by the host app. */
    public static Map<String, String> getPathMap() {
        return PATH_MAP;
    }

    /** There is no chat server here, so the device clock stands in for it. */
    public static String getServerTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
