/*
 * Binds two switches to one SettingInfo read at start-up. Each toggle changes that shared object
 * and saves all of it, so the two settings never overwrite each other with stale values. Sign-out
 * runs in a fixed order: it clears the stored sign-in method, ends the account session, clears the
 * local user state, sends a logout event, closes the pages and opens sign-in.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.hy.up91.android.edu.UCEventSendHelper;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.SettingCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.setting.SettingHelper;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

/**
 * Settings: keeping the screen on while practising, playing video on mobile data (kept under
 * SettingHelper's key, where the exercise screens and the video player read them), and signing
 * out, which closes every screen and opens sign-in.
 */
public class SettingActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.settings);
        findView(R.id.btn_back).setOnClickListener(v -> finish());
        findView(R.id.btn_logout).setOnClickListener(v -> logout());
        // One instance is shared by both listeners, so saving one switch also saves the other
        // switch's current value.
        final SettingInfo info = SettingHelper.getSettingInfo();
        Switch screenOn = findView(R.id.sw_screen_on);
        screenOn.setChecked(info.isScreenOn());
        screenOn.setOnCheckedChangeListener((v, on) -> {
            info.setScreenOn(on);
            // Saved on every toggle, under the key returned by SettingHelper.getSettingKey() at
            // the time of the save.
            SettingCache.saveSettingInfo(SettingHelper.getSettingKey(), info);
        });
        Switch allowVideo = findView(R.id.sw_allow_video);
        allowVideo.setChecked(info.isAllowSeeVideo());
        allowVideo.setOnCheckedChangeListener((v, on) -> {
            info.setAllowSeeVideo(on);
            SettingCache.saveSettingInfo(SettingHelper.getSettingKey(), info);
        });
    }

    private void logout() {
        // Cleared first, so the stored sign-in method reads -1 (signed out) from then on.
        AuthProvider.INSTANCE.cleanLoginSolutionType();
        UCManager.getInstance().logoutForce();
        AssistModule.INSTANCE.clearUserState();
        UCEventSendHelper.sendLogoutEvent(this);
        // destroyExcept(null) closes the pages tracked by PageManager before sign-in opens.
        PageManager.INSTANCE.destroyExcept(null);
        // IS_INNER_LOGIN is the same extra HomeActivty sends when it redirects to sign-in.
        startActivity(new Intent(NetworkUtils.ACTION_LOGIN).setPackage(getPackageName()).putExtra("IS_INNER_LOGIN", true));
    }
}
