/*
 * Fans page-change, display-mode and toolbar events out to each plugin of one app that implements
 * the matching listener. Dispatchers live in static maps keyed by app id, and register must run
 * before getInstance can return the dispatcher for that id rather than the most recently created
 * one. Each event fetches the plugin list again through PluginManager, so plugins added or removed
 * between events are seen on the next one. After-page and display-mode callbacks are posted to the
 * plugin's view when it has one, while before-page and toolbar callbacks run at once on the
 * calling thread.
 */
package com.nd.hy.android.video.doc;

import android.view.View;

import com.nd.hy.android.plugin.frame.PluginInfo;
import com.nd.hy.android.plugin.frame.core.PluginContainer;
import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.listener.ToolBarListener;
import com.nd.hy.android.video.doc.listener.DisplayModeListener;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务描述： 文档插件分发器，处理本模块内插件自己的请求系列。
 */
public class DocPluginDispatcher implements PageChangeListener, ToolBarListener, DisplayModeListener {
    private final static String TAG = DocPluginDispatcher.class.getSimpleName();
    /**
     * Primary dispatchers, one per app id; a second register call for the same id keeps the first
     * instance.
     */
    private static Map<String, DocPluginDispatcher> instances = new HashMap<>();
    /**
     * Filled only by registerBackup; getInstance never reads this map.
     */
    private static Map<String, DocPluginDispatcher> backupInstances = new HashMap<>();
    /**
     * Set by every constructor call, backup ones included, so it names whichever dispatcher was
     * built last.
     */
    private static String currentAppId; // 最近一次创建的分发器对应的 appId

    public static void register(String appId) {
        if (!instances.containsKey(appId))
            instances.put(appId, new DocPluginDispatcher(appId));
    }

    public static void registerBackup(String appId) {
        if (!backupInstances.containsKey(appId))
            backupInstances.put(appId, new DocPluginDispatcher(appId));
    }

    /**
     * For an unregistered id this falls back to the dispatcher of currentAppId, and yields null
     * when that id is not in instances either, for example when the last dispatcher built was a
     * backup.
     */
    public static DocPluginDispatcher getInstance(String appId) {
        return instances.containsKey(appId)
                ? instances.get(appId)
                : instances.get(currentAppId);
    }

    private String appId;

    private DocPluginDispatcher(String appId) {
        currentAppId = appId;
        this.appId = appId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null when the app has no PluginInfo or no container; every caller checks for null
     * and then does nothing.
     */
    private List<PluginInstance> getPlugins() {
        List<PluginInstance> plugins = null;
        PluginInfo rootPluginInfo = PluginManager.getInstance().getPluginInfo(appId);
        if (rootPluginInfo != null) {
            PluginContainer container = rootPluginInfo.getPluginContainer();
            if (container != null)
                plugins = container.getPlugins();
        }
        return plugins;
    }

    @Override
    public boolean onBeforePageChanged(int oldPage, int newPage) {
        // The first plugin that returns true ends the loop and makes the result true, so later
        // plugins are not asked; with no plugins the result is false.
        List<PluginInstance> plugins = getPlugins();
        if (plugins != null) {
            // The raw double cast lets the loop variable be typed as VideoPlugin, so every element
            // of the list must be a VideoPlugin or iteration throws ClassCastException.
            for (VideoPlugin plugin : (List<VideoPlugin>) (List) plugins) {
                if (plugin instanceof PageChangeListener) {
                    if (((PageChangeListener) plugin).onBeforePageChanged(oldPage, newPage))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAfterPageChanged(final int page) {
        List<PluginInstance> plugins = getPlugins();
        if (plugins != null) {
            for (final VideoPlugin plugin : (List<VideoPlugin>) (List) plugins) {
                if (plugin instanceof PageChangeListener) {
                    // Posting queues the callback on the view's UI message queue, so it runs after
                    // this dispatch returns and in list order; a plugin without a view is called
                    // synchronously instead.
                    View v = plugin.getView();
                    if (v != null) {
                        v.post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void run() {
                                ((PageChangeListener) plugin).onAfterPageChanged(page);
                            }
                        });
                    } else {
                        ((PageChangeListener) plugin).onAfterPageChanged(page);
                    }
                }
            }
        }

    }

    @Override
    public void onDisplayModeChanged(final VideoDisplayMode mode) {
        List<PluginInstance> plugins = getPlugins();
        if (plugins != null) {
            // Same posting scheme as onAfterPageChanged; plugin and mode are final so the
            // anonymous Runnable can capture them.
            for (final VideoPlugin plugin : (List<VideoPlugin>) (List) plugins) {
                if (plugin instanceof DisplayModeListener) {
                    View v = plugin.getView();
                    if (v != null) {
                        v.post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void run() {
                                ((DisplayModeListener) plugin).onDisplayModeChanged(mode);
                            }
                        });
                    } else {
                        ((DisplayModeListener) plugin).onDisplayModeChanged(mode);
                    }
                }
            }
        }
    }

    @Override
    public void onToolBarActionStart() {
        List<PluginInstance> plugins = getPlugins();
        if (plugins != null) {
            // Toolbar events go to every ToolBarListener plugin in list order, with no early exit
            // and no posting to views.
            for (PluginInstance plugin : plugins) {
                if (plugin instanceof ToolBarListener)
                    ((ToolBarListener) plugin).onToolBarActionStart();
            }
        }
    }

    @Override
    public void onToolBarStateChanged(boolean visibility) {

        List<PluginInstance> plugins = getPlugins();
        if (plugins != null) {
            for (PluginInstance plugin : plugins) {
                if (plugin instanceof ToolBarListener)
                    ((ToolBarListener) plugin).onToolBarStateChanged(visibility);
            }
        }
    }

    @Override
    public void onToolBarActionEnd() {
        List<PluginInstance> plugins = getPlugins();
        if (plugins != null) {
            for (PluginInstance plugin : plugins) {
                if (plugin instanceof ToolBarListener)
                    ((ToolBarListener) plugin).onToolBarActionEnd();
            }
        }
    }

}
