/*
 * Sends reader events to the plugins registered for one document, with one dispatcher per docId
 * kept in a static map. createInstance must run for a docId before getInstance returns anything.
 * Each event fetches the plugin list again from PluginManager by the same docId and treats every
 * entry as a ReaderPlugin. Loading, page-after and toolbar events are posted to a plugin's View
 * when it has one and are called directly otherwise. Page-before, doc-ready, scroll, gesture and
 * after-open events always run synchronously on the caller's thread. Scroll, gesture, ready and
 * toolbar events reach only plugins that implement the matching listener interface.
 */
package com.nd.hy.android.reader.core;

import android.util.Log;
import android.view.MotionEvent;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.plugin.frame.core.Plugin;
import com.nd.hy.android.plugin.frame.core.PluginContainer;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.listener.DocReadyListener;
import com.nd.hy.android.reader.core.listener.GestureListener;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.reader.core.listener.ScrollListener;
import com.nd.hy.android.reader.core.listener.ToolBarListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginDispatcher
        implements DocLoadingListener, GestureListener, PageChangeListener, DocReadyListener, ScrollListener,
        ToolBarListener {

    private static final String logTag = PluginDispatcher.class.getSimpleName();

    /**
     * Serves both as the key in instances and as the plugin-application id passed to
     * PluginManager, so both sides must use the same string.
     */
    private                           String                       docId;

    /**
     * Static registry that maps each docId to its dispatcher and is shared by every caller in the
     * process.
     */
    private static Map<String, PluginDispatcher> instances = new HashMap<>();

    /**
     * Stores a new dispatcher and replaces any earlier one for the same docId, so a second call
     * for an id drops the old instance.
     */
    public static void createInstance(String docId) {
        instances.put(docId, new PluginDispatcher(docId));
    }

    /**
     * Returns null for a docId never passed to createInstance; DocLoadingForwarder uses the result
     * without a check, so registration must come first.
     */
    public static PluginDispatcher getInstance(String docId) {
        return instances.get(docId);
    }

    /**
     * Private, so dispatchers are only made through createInstance and always land in the
     * registry.
     */
    private PluginDispatcher(String docId) {
        this.docId = docId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Goes from PluginManager to the PluginApplication for docId, then to its PluginContainer.
     * Returns null when either is missing, and every dispatch method treats null as no plugins to
     * notify. The list is looked up on each event rather than cached.
     */
    private List<Plugin> getPlugins() {
        List<Plugin> plugins = null;
        PluginApplication apkInfo = PluginManager.getInstance().getPluginApplication(docId);
        if (apkInfo != null) {
            PluginContainer duiplugin = apkInfo.getPluginContainer();
            if (duiplugin != null) {
                plugins = duiplugin.getPlugins();
            }
        }

        return plugins;
    }

    /**
     * A plugin that owns a View gets the call posted to that View, so it runs later on the UI
     * thread in posting order. A plugin without a View is called at once on the caller's thread.
     * Plugins with a View may therefore receive the event after plugins without one, whatever
     * their order in the list.
     */
    @Override public void onDocLoadingStart() {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            // The double cast is unchecked: each element must be a ReaderPlugin, or assigning it
            // to the loop variable throws ClassCastException.
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override public void run() {
                            plugin.onDocLoadingStart();
                        }
                    });
                } else {
                    plugin.onDocLoadingStart();
                }
            }
        }
    }

    /**
     * progress is final so the posted Runnable can capture it; every plugin sees the same value.
     */
    @Override public void onDocLoading(final int progress) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override public void run() {
                            plugin.onDocLoading(progress);
                        }
                    });
                } else {
                    plugin.onDocLoading(progress);
                }
            }
        }
    }

    /**
     * The same Exception instance is handed to every plugin.
     */
    @Override public void onDocLoadingFailed(final Exception exception) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override public void run() {
                            plugin.onDocLoadingFailed(exception);
                        }
                    });
                } else {
                    plugin.onDocLoadingFailed(exception);
                }
            }
        }
    }

    /**
     * Every plugin receives the same Document reference, possibly on different threads depending
     * on whether it has a View.
     */
    @Override public void onDocLoadingComplete(final Document document) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override public void run() {
                            plugin.onDocLoadingComplete(document);
                        }
                    });
                } else {
                    plugin.onDocLoadingComplete(document);
                }
            }
        }
    }

    /**
     * Asks plugins in list order and stops at the first that returns true, which reports the
     * change as intercepted; later plugins are not asked. With plugins A, B and C where B returns
     * true, C is never called and the result is true. It runs synchronously because the caller
     * needs the boolean answer.
     */
    @Override public boolean onBeforePageChanged(int previousPageNumber, int currentPageNumber) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin.onBeforePageChanged(previousPageNumber, currentPageNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same choice between posting to the View and calling directly as onDocLoadingStart.
     */
    @Override public void onAfterPageChanged(final int pageNumber) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override public void run() {
                            plugin.onAfterPageChanged(pageNumber);
                        }
                    });
                } else {
                    plugin.onAfterPageChanged(pageNumber);
                }
            }
        }
    }

    /**
     * Not a listener callback. It calls onAfterDocOpen on each plugin synchronously and swallows
     * any Exception, so one failing plugin does not stop the rest from being notified.
     */
    public void dispatchAfterDocOpen(Document document) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                try {
                    plugin.onAfterDocOpen(document);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Synchronous, and only plugins that also implement DocReadyListener are called; an exception
     * from one ends the loop and reaches the caller.
     */
    @Override public void onDocReady() {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof DocReadyListener) {
                    ((DocReadyListener) plugin).onDocReady();
                }
            }
        }
    }

    /**
     * Called directly on the caller's thread, for ScrollListener plugins only, with no posting to
     * a View.
     */
    @Override public void onScroll() {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof ScrollListener) {
                    ((ScrollListener) plugin).onScroll();
                }
            }
        }
    }

    /**
     * Same filtering and direct call as onScroll.
     */
    @Override public void onScrollEnd() {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof ScrollListener) {
                    ((ScrollListener) plugin).onScrollEnd();
                }
            }
        }
    }

    /**
     * Passes the same MotionEvent to each GestureListener plugin synchronously, so every handler
     * runs while the caller still holds the event.
     */
    @Override public void onGestureSingleTapUp(MotionEvent e) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof GestureListener) {
                    ((GestureListener) plugin).onGestureSingleTapUp(e);
                }
            }
        }
    }

    /**
     * Toolbar events go only to ToolBarListener plugins. The posted calls are wrapped so their
     * exceptions are swallowed. The direct call for a plugin without a View is not wrapped, so its
     * exception ends the loop and goes to the caller.
     */
    @Override public void onToolBarActionStart() {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            Log.v(logTag, "onCheckEnd");
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof ToolBarListener) {
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override public void run() {
                                // Catching here keeps an exception thrown inside the posted
                                // Runnable from escaping into the UI thread's message loop.
                                try {
                                    ((ToolBarListener) plugin).onToolBarActionStart();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } else ((ToolBarListener) plugin).onToolBarActionStart();
                }
            }
        }
    }

    /**
     * state is final so the Runnable can capture it; the same boolean reaches every toolbar
     * listener.
     */
    @Override public void onToolBarStateChanged(final boolean state) {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            Log.v(logTag, "onCheckEnd");
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof ToolBarListener) {
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override public void run() {
                                try {
                                    ((ToolBarListener) plugin).onToolBarStateChanged(state);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } else ((ToolBarListener) plugin).onToolBarStateChanged(state);
                }
            }
        }
    }

    /**
     * Works like onToolBarActionStart, and exceptions are swallowed only on the posted path.
     */
    @Override public void onToolBarActionEnd() {
        List<Plugin> plugins = getPlugins();
        if (plugins != null) {
            Log.v(logTag, "onCheckEnd");
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List<?>) plugins) {
                if (plugin instanceof ToolBarListener) {
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override public void run() {
                                try {
                                    ((ToolBarListener) plugin).onToolBarActionEnd();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } else ((ToolBarListener) plugin).onToolBarActionEnd();
                }
            }
        }
    }
}
