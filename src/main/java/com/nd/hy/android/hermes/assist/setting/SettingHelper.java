package com.nd.hy.android.hermes.assist.setting;

import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.SettingCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;

/** The signed-in user's settings in the current package. */
public final class SettingHelper {

    private SettingHelper() {
    }

    /** The key the settings screens keep the user's settings under. */
    public static String getSettingKey() {
        return "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistConfig.getInstance().getScopeId();
    }

    /** The user's settings; all off when none were kept. */
    public static SettingInfo getSettingInfo() {
        SettingInfo info = SettingCache.getSettingInfo(getSettingKey());
        return info != null ? info : new SettingInfo();
    }
}
