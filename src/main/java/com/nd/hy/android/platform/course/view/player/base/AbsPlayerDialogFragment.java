/*
 * Hosts the course CoursePlayer widget inside a no-frame dialog sized to fill the window, and acts
 * as that player's controller. onInitView finds the player, registers this fragment weakly in
 * PlayerRegistry, installs a back-key handler and calls loadPlayer. loadPlayer configures the
 * player from the @Restore fields, attaches a ResourceProvider and tells the CourseStudyExpander
 * plugin the resource was opened. Closing goes through finish or closeAndDismiss, which both post
 * eOnCloseResource. The dismissed flag decides whether onDismiss clears the registry entry.
 */
package com.nd.hy.android.platform.course.view.player.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.PlayerRegistry;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.video.engine.model.ScaleType;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;

/**
 * 播放器基类对话框
 */
public abstract class AbsPlayerDialogFragment extends BaseCourseDialogFragment implements PlayerControllerBase {

    public static final String TAG = AbsPlayerDialogFragment.class.getSimpleName();

    @Restore("course")
    protected PlatformCourseInfo mPlatformCourseInfo;
    @Restore("resource")
    protected PlatformResource mPlatformResource;
    @Restore("scaleType")
    protected ScaleType mScaleType;

    @Restore("fullScreen")
    protected boolean mIsFullScreen;
    @Restore("height")
    protected int     mMinHeight;                                           // 小尺寸窗体的高
    @Restore("width")
    protected int     mMinWidth;                                            // 小尺寸窗体的宽

    @Restore("miniPlay")
    protected boolean mCanMiniPlay;
    @Restore("fitWidth")
    protected boolean mReaderFitWidth;

    protected CoursePlayer            player;

    /**
     * Set only by closeAndDismiss; while true, onDismiss leaves PlayerRegistry.controllerRef as it
     * is.
     */
    protected boolean dismissed;

    public AbsPlayerDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取宿主activity
     */
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutResId() {
        // No layout id is given; the view is built by createContentView below instead.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.StudyCourseCoursePlayer);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!dismissed) {
            // A plain dismissal or finish leaves dismissed false, so the registry entry is
            // cleared; closeAndDismiss skips this.
            PlayerRegistry.controllerRef = null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are ignored; the dialog
        // window is sized in onCreateDialog instead.
        return inflater.inflate(R.layout.plt_course_player, null);
    }

    protected void setupPlayer() {

        // The player is reset first, and build runs last after every setting is applied;
        // mPlatformResource and mPlatformCourseInfo must be non-null here.
        player.reset();
        player.bindController(this).setSource(this.mPlatformResource.getType());
        player.setCover(mPlatformCourseInfo.getImageUrl());
        player.setCanMiniPlay(mCanMiniPlay);
        player.setReaderFitWidth(mReaderFitWidth);
        player.setScaleType(mScaleType);
        player.build();

    }


    protected void loadResource(PlatformCourseInfo course, PlatformResource resource) {
        // Current playback is stopped before the new provider replaces the old one.
        player.stop();
        ResourceProvider provider = new ResourceProvider(getDataLayer(), course, resource);
        player.setResourceProvider(provider);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // The player must be found before the registry entry and loadPlayer, since both rely on
        // it.
        player = findViewFromId(R.id.cp_course_player, CoursePlayer.class);
        // dialog key listener
        PlayerRegistry.controllerRef = new WeakReference<>(this);
        // Every key event is logged. For back on this dialog, both the down and up events are
        // consumed, but onBackPressed fires only on up, so one press calls it once. Other keys
        // return false and pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.e(CourseStudyActivity.class.getSimpleName(), "onBackPressed course-player ");
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (dialog == getDialog()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onBackPressed();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // With a null bundle nothing is restored, so the fields keep the values they already hold.
        loadPlayer(null);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    protected abstract void onBackPressed();

    @Override
    public boolean isFullScreen() {
        return this.mIsFullScreen;
    }

    @Override
    public void loadPlayer(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getArguments must be non-null; the arguments are replaced wholesale by the saved
            // bundle, then the @Restore fields are reloaded from it.
            getArguments().clear();
            getArguments().putAll(savedInstanceState);
            RestoreUtil.loadState(savedInstanceState, this);
        }

        setupPlayer();
        // The second argument is false here and true when called from onConfigurationChanged.
        dispatchPlayerScreenSizeChanged(mIsFullScreen, false);

        loadResource(mPlatformCourseInfo, mPlatformResource);

        // The plugin lookup, its target reference and the cast can all fail; any exception is
        // printed and loading still completes.
        try {
            CourseStudyExpander expander = (CourseStudyExpander) PluginManager.getInstance()
                    .getPluginInfo("com.nd.hy.android.platform.course.view.CourseStudyExpander").getTargetRef().get();
            expander.dispatchResourceAction(OnResourceListener.Action.OPEN, this.mPlatformResource);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startPlayback() {
        // Does nothing when the view has not been set up yet.
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            // Portrait is requested before dismissing, whether or not full screen was active.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        EventBus.post("eOnCloseResource", mPlatformResource);
        // dismissAllowingStateLoss lets the close work even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void closeAndDismiss() {
        dismissed = true;
        EventBus.post("eOnCloseResource", mPlatformResource);
        dismissAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is re-dispatched only once the player, dialog and activity all exist, keeping
        // the current mIsFullScreen value.
        if (player != null && getDialog() != null && getActivity() != null) {
            dispatchPlayerScreenSizeChanged(mIsFullScreen, true);
        }
    }

    // send message that screen changed to full
    protected void notifyFullScreenEntered() {
        // Subscribers to eventPlayerFullScreenChanged receive a Boolean, true here and false in
        // notifyFullScreenExited.
        EventBus.post("eventPlayerFullScreenChanged", Boolean.valueOf(true));
    }

    // send message that screen changed to half
    protected void notifyFullScreenExited() {
        EventBus.post("eventPlayerFullScreenChanged", Boolean.valueOf(false));
    }
}
