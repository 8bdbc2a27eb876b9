/*
 * Delivers one VideoApplication's player events to the plugins in its plugin container. The
 * full-screen, toolbar and content-loading events also go to listeners added here. Every dispatch
 * reads the container again, so a plugin added or removed between events is seen at the next one.
 * Gesture, seek and volume-end events are queued on a plugin's view when it has one and run in
 * place otherwise. The onBefore dispatches ask plugins in container order and stop at the first
 * that returns true.
 */
package com.nd.hy.android.video.core;

import android.view.MotionEvent;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.listener.ContentLoadingListener;
import com.nd.hy.android.video.core.listener.FullScreenListener;
import com.nd.hy.android.video.core.listener.GestureListener;
import com.nd.hy.android.video.core.listener.GestureSeekListener;
import com.nd.hy.android.video.core.listener.ToolBarListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.PlayError;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Fans one video application's events out to its VideoPlugins (and, for the listener interfaces,
 * to the listeners added to the application). Events with a time or a touch are posted to each
 * plugin's view when it has one.
 */
public class VideoPluginDispatcher {

    private final VideoApplication application;
    /**
     * Any object may be added, and only those that implement a listener interface get events;
     * nothing removes them, and one added twice gets each event twice.
     */
    private final List<Object> listeners = new ArrayList<>();

    public VideoPluginDispatcher(VideoApplication application) {
        this.application = application;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    /**
     * Filter of the plugin stream: the video plugins.
     */
    static Boolean resolvePlugin(PluginInstance plugin) {
        // Returns a boxed Boolean that is false for null and for any plugin that is not a
        // VideoPlugin, so the cast in mapPlugin only holds for items that passed this.
        return plugin instanceof VideoPlugin;
    }

    static VideoPlugin mapPlugin(PluginInstance plugin) {
        return (VideoPlugin) plugin;
    }

    /**
     * Collects a plugin into the list.
     */
    static void collectPlugin(List list, VideoPlugin plugin) {
        list.add(plugin);
    }

    /**
     * Gesture start.
     */
    static void notifyGestureStart(VideoPlugin plugin, MotionEvent event) {
        // Gesture callbacks reach only plugins that also implement GestureListener; other plugins
        // are skipped without error.
        if (plugin instanceof GestureListener) {
            ((GestureListener) plugin).onGestureStart(event);
        }
    }

    /**
     * Gesture end.
     */
    static void notifyGestureEnd(VideoPlugin plugin, MotionEvent event) {
        if (plugin instanceof GestureListener) {
            ((GestureListener) plugin).onGestureEnd(event);
        }
    }

    /**
     * Seek gesture in progress: from the current time to the pending one.
     */
    static void notifyGestureSeek(VideoPlugin plugin, long currentTimeline, long pendingTimeline) {
        if (plugin instanceof GestureSeekListener) {
            ((GestureSeekListener) plugin).onGestureSeek(currentTimeline, pendingTimeline);
        }
    }

    /**
     * Seek gesture done at the pending time.
     */
    static void notifyGestureSeekEnd(VideoPlugin plugin, long pendingTimeline) {
        if (plugin instanceof GestureSeekListener) {
            ((GestureSeekListener) plugin).onGestureSeekEnd(pendingTimeline);
        }
    }

    @SuppressWarnings("unchecked")
    private List<VideoPlugin> getPlugins() {
        List<VideoPlugin> plugins = new ArrayList<>();
        // Observable.from with no scheduler emits synchronously on subscribe, so whatever
        // ListDispatchAction adds is already in the list when it is returned; an error in the
        // chain goes to ErrorLogAction instead.
        Observable.from(application.getPluginContainer().<PluginInstance>getPlugins())
                .filter(PluginFunc.getInstance())
                .map(PluginMapFunc.getInstance())
                .subscribe(ListDispatchAction.create(plugins), ErrorLogAction.getInstance());
        return plugins;
    }

    private List<Object> getTargets() {
        // Every container plugin is a target here, not only VideoPlugins, followed by the added
        // listeners; the loop runs over this new list, so a callback that changes the container or
        // the listeners does not disturb it.
        List<Object> targets = new ArrayList<Object>(application.getPluginContainer().<PluginInstance>getPlugins());
        targets.addAll(listeners);
        return targets;
    }

    /**
     * With a view, the runnable goes on the view's message queue and runs later on the UI thread;
     * without one it runs at once on the caller's thread, so when it is delivered depends on
     * whether the plugin has bound a view.
     */
    private static void post(VideoPlugin plugin, Runnable runnable) {
        View view = plugin.getView();
        if (view != null) {
            view.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void dispatchVideoStop() {
        // Each plugin gets the stop through VideoStopAction; an exception from one goes to
        // ErrorLogAction, which ends the subscription, so plugins after it are not told.
        Observable.from(getPlugins()).subscribe(VideoStopAction.getInstance(), ErrorLogAction.getInstance());
    }

    public void dispatchVolumeChangeEnd() {
        for (VideoPlugin plugin : getPlugins()) {
            post(plugin, VolumeChangeEndRunnable.create(plugin));
        }
    }

    public void dispatchGestureStart(MotionEvent event) {
        for (VideoPlugin plugin : getPlugins()) {
            // MotionEvent.obtain makes a copy, because the framework may recycle the original
            // before the posted runnable runs.
            post(plugin, PluginMotionRunnable.create(plugin, MotionEvent.obtain(event)));
        }
    }

    public void dispatchGestureEnd(MotionEvent event) {
        for (VideoPlugin plugin : getPlugins()) {
            post(plugin, PluginMotionEventRunnable.create(plugin, MotionEvent.obtain(event)));
        }
    }

    public void dispatchGestureSeekStart(long currentTimeline) {
        for (VideoPlugin plugin : getPlugins()) {
            // Seek start is delivered synchronously, not posted, and only to GestureSeekListener
            // plugins.
            if (plugin instanceof GestureSeekListener) {
                ((GestureSeekListener) plugin).onGestureSeekStart(currentTimeline);
            }
        }
    }

    public void dispatchGestureSeek(long currentTimeline, long pendingTimeline) {
        for (VideoPlugin plugin : getPlugins()) {
            post(plugin, RangeRunnable.create(plugin, currentTimeline, pendingTimeline));
        }
    }

    public void dispatchGestureSeekEnd(long pendingTimeline) {
        for (VideoPlugin plugin : getPlugins()) {
            post(plugin, PositionRunnable.create(plugin, pendingTimeline));
        }
    }

    /**
     * True when a plugin holds the start back; later plugins are not asked.
     */
    public boolean dispatchBeforeVideoPlayStart() {
        // Container order decides who is asked first: with plugins A, B and C where B returns
        // true, C is never asked and the result is true; with no video plugins the result is
        // false.
        for (VideoPlugin plugin : getPlugins()) {
            if (plugin.onBeforeVideoPlayStart()) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchBeforeVideoPlay(Video video, long position) {
        for (VideoPlugin plugin : getPlugins()) {
            if (plugin.onBeforeVideoPlay(video, position)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchBeforeAppDestroy() {
        for (VideoPlugin plugin : getPlugins()) {
            if (plugin.onBeforeAppDestroy()) {
                return true;
            }
        }
        return false;
    }

    public void dispatchPlayError(PlayError error) {
        for (VideoPlugin plugin : getPlugins()) {
            // Delivered in place on the caller's thread, with no view posting, to every video
            // plugin.
            plugin.onPlayErrorFinish(error);
        }
    }

    public void dispatchFullScreen(boolean fullScreen) {
        // Only FullScreenListener targets are called, container plugins first and added listeners
        // after them.
        for (Object target : getTargets()) {
            if (target instanceof FullScreenListener) {
                ((FullScreenListener) target).onBeforeFullScreen(fullScreen);
            }
        }
    }

    public void dispatchToolBarState(boolean visible) {
        for (Object target : getTargets()) {
            if (target instanceof ToolBarListener) {
                ((ToolBarListener) target).onToolBarStateChanged(visible);
            }
        }
    }

    public void onContentLoadingStart() {
        for (Object target : getTargets()) {
            if (target instanceof ContentLoadingListener) {
                ((ContentLoadingListener) target).onContentLoadingStart();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void onContentLoadingComplete(List<Video> videos) {
        // The same list object goes to every listener, so a listener that changes it changes what
        // the later ones see.
        for (Object target : getTargets()) {
            if (target instanceof ContentLoadingListener) {
                ((ContentLoadingListener) target).onContentLoadingComplete(videos);
            }
        }
    }

    public void onContentLoadingFailed(Exception ex) {
        for (Object target : getTargets()) {
            if (target instanceof ContentLoadingListener) {
                ((ContentLoadingListener) target).onContentLoadingFailed(ex);
            }
        }
    }
}
