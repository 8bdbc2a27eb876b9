/*
 * Video player plugin that guards playback on mobile data: when the network monitor reports a
 * mobile connection during playback and nothing has allowed it, it pauses the video and, in full
 * screen, shows a dialog to cancel or continue. It listens to NetworkChangeMonitor from
 * construction until onBeforeAppDestroy, and registers the monitor only when a played video has an
 * http or https URL. The two buttons in its own view and the dialog's two buttons lead to the same
 * two outcomes: stop and forbid, or allow and play.
 */
package com.nd.android.lesson.view.plugin;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.error.log.model.NetworkType;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.plugins.network.core.NetworkChangeMonitor;
import com.nd.hy.android.video.plugins.network.core.OnNetworkChangeListener;

/**
 * 网络视频播报及设置插件
 */
public class CourseVideoNetworkMobilePlugin extends VideoPlugin implements View.OnClickListener, CommonDialogFragment
        .OnDialogButtonListener, OnNetworkChangeListener {
    private TextView mTvCancel;

    private TextView mTvOpen;

    /**
     * Set once the user chooses to continue; after that, later mobile-network changes are ignored
     * for the life of this plugin.
     */
    private boolean isAllowPlay;

    private SettingInfo mSettingInfo;

    /**
     * Built from a fixed prefix, the user id and the scope id, so the cached setting is kept per
     * user and scope.
     */
    private String spSettingKey;

    private NetworkType mNetworkType;

    public CourseVideoNetworkMobilePlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
        NetworkChangeMonitor.getInstance().addListener(this);
        spSettingKey = "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistConfig.getInstance().getScopeId();
        mSettingInfo = com.nd.hy.android.hermes.assist.cache.SettingCache.getSettingInfo(spSettingKey);
        // Without a cached setting, a fresh one with remind set to true is used.
        if (mSettingInfo == null) {
            mSettingInfo = new SettingInfo();
            mSettingInfo.setRemind(true);
        }
    }

    @Override
    public boolean onBeforeVideoPlayStart() {
        return super.onBeforeVideoPlayStart();
    }

    @Override
    public boolean onBeforeVideoPlay(Video video, long l) {

        String videoUrl = video.getVideoUrl();
        // Only remote http or https URLs register the monitor with the context; any other URL
        // plays without it.
        if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
            NetworkChangeMonitor.getInstance().register(getContext());
        }
        return super.onBeforeVideoPlay(video, l);
    }

    @Override
    public boolean onBeforeAppDestroy() {
        // Undoes the addListener from the constructor and the register from onBeforeVideoPlay.
        NetworkChangeMonitor.getInstance().removeListener(this);
        NetworkChangeMonitor.getInstance().unregister(getContext());
        return super.onBeforeAppDestroy();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // The video is paused as soon as this plugin's view is created, until one of its buttons
        // is pressed.
        pause();
        mTvCancel = (TextView) findViewById(R.id.tv_negative);
        mTvOpen = (TextView) findViewById(R.id.tv_positive);
        mTvCancel.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The open button allows and resumes playback; any other clicked view stops the video and
        // marks the setting as not allowed. Both cases hide the plugin afterwards.
        if (v == mTvOpen) {
            isAllowPlay = true;
            play();

        } else {
            getVideoPlayer().stop();
            mSettingInfo.setAllowSeeVideo(false);

        }

        hide();

    }

    @Override
    public void onChange(NetworkType networkType) {
        this.mNetworkType = networkType;
        // Acts only on a mobile network when neither this plugin, the setting nor the global
        // AssistHelper flag has allowed video.
        if (networkType != NetworkType.TypeMobile || isAllowPlay || mSettingInfo.isAllowSeeVideo() || com.nd.hy.android.hermes.assist
                .AssistHelper.isVideoAllowed) {
            return;
        }

        VideoState videoState = getVideoPlayer().getVideoState();
        // A finished or already paused video needs no interruption.
        if (videoState == VideoState.Finish || videoState == VideoState.Pause) {
            return;
        }
        pause();
        // Outside full screen the video is only paused and no dialog is shown.
        if (isFullScreen()) {
            DialogUtils.showDialog(getVideoPlayer().getFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {

                    CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(AppHolder.getString(R.string
                                    .net_tip),
                            AppHolder.getString(R.string.see_video_net_notify_content),
                            AppHolder.getString(R.string.cancel),
                            AppHolder.getString(R.string.continue_play));
                    dialogFragment.setNotCancelable(true);
                    dialogFragment.setListener(CourseVideoNetworkMobilePlugin.this);

                    return dialogFragment;
                }
            }, "CourseVideoNetworkMobilePlugin");

        }
    }

    /**
     * The dialog's left button matches the cancel path of onClick, and the right button below
     * matches the open path.
     */
    @Override
    public void onLeftBtnCallBack() {
        getVideoPlayer().stop();
        mSettingInfo.setAllowSeeVideo(false);
    }

    @Override
    public void onRightBtnCallBack() {
        isAllowPlay = true;
        play();
    }
}
