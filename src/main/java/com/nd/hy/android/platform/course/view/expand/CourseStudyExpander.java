/*
 * Plugin host for the course study screen: it loads plugins from the configured path, then sends
 * resource, player, tab, back-press, course and catalog events to every loaded plugin in list
 * order. create wraps a FragmentActivity in a CourseStudyHost, builds the expander and starts
 * plugins at the given index, so callers get a ready instance. Each dispatch casts plugins to
 * AbsCsPlugin and swallows any exception, which ends that round of dispatch early. The latest
 * course info and catalog are kept in fields as they pass through.
 */
package com.nd.hy.android.platform.course.view.expand;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.CatalogListener;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.PluginHost;
import com.nd.hy.android.plugin.frame.PluginInfo;
import com.nd.hy.android.plugin.frame.core.PluginContainer;
import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.reader.core.exception.EnvironmentException;
import com.nd.hy.android.reader.core.exception.NullPointerAppDelegateException;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class CourseStudyExpander extends PluginHost implements
        OnResourceListener,
        CatalogListener {

    /**
     * Source of fragment manager, context, tab and back navigation; the constructor guarantees it
     * is never null.
     */
    private CourseStudyHost host;
    private int index;
    /**
     * Built from configuration.getPluginPath(); every dispatch reaches the plugins through its
     * container.
     */
    private PluginInfo<CourseStudyExpander> plugin;
    private CourseStudyConfiguration configuration;

    private PlatformCourseInfo courseInfo;
    private PlatformCatalog catalog;

    /**
     * 资源操作前通知各插件，任一插件返回 false 即拦截该操作
     */
    public boolean dispatchBeforeResourceAction(Action action, PlatformResource resource) {
        // Any plugin returning false vetoes the action, and later plugins are not asked. An
        // exception, including a ClassCastException for a plugin that is not an AbsCsPlugin, stops
        // the loop and the method returns true. For example, if plugin A returns true and plugin B
        // throws, the result is true and plugin C is never asked.
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    boolean processed = ((AbsCsPlugin) instance).onBeforeResourceAction(action, resource);
                    if (!processed) {
                        return false;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Notifies every plugin in order; a failing plugin stops delivery to the plugins after it,
     * with no error reported.
     */
    public void dispatchResourceAction(Action action, PlatformResource resource) {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onResourceAction(action, resource);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void dispatchPlayerScreenSizeChanged(boolean isSmallSize) {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onPlayerScreenSizeChanged(isSmallSize);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void dispatchStudyTabChanged(StudyTabItem tab) {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onStudyTabChanged(tab);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first plugin that returns true consumes the back press, and the rest are skipped. A
     * false result means no plugin handled it; an exception also yields false, so the caller goes
     * on to its own back handling.
     */
    public boolean dispatchStudyBackPressed() {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    boolean processed = ((AbsCsPlugin) instance).onStudyBackPressed();
                    if (processed) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void dispatchRecordResource(PlatformResource resource) {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onRecordResource(resource);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void dispatchCourseUpdate(PlatformCourseInfo info) {
        try {
            // Stored before dispatch, so getCourseInfo sees the new info even if a plugin then
            // throws.
            this.courseInfo = info;
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onCourseUpdate(info);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void dispatchCourseError(Exception e) {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onCourseError(e);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCatalogUpdate(PlatformCatalog catalog) {
        try {
            // Stored before dispatch, so the new catalog is kept even when a plugin throws.
            this.catalog = catalog;
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onCatalogUpdate(catalog);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCatalogError(Exception e) {
        try {
            List<PluginInstance> list = getPluginContainer().getPlugins();
            if (list != null) {
                for (PluginInstance instance : list) {
                    ((AbsCsPlugin) instance).onCatalogError(e);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an expander whose plugins are already started. The activity must be a
     * CourseStudyActivity, because getTabItem and isStudyState cast it and throw
     * ClassCastException otherwise.
     */
    public static CourseStudyExpander create(final FragmentActivity activity, CourseStudyConfiguration configuration,
                                             int pluginIndex, PlatformCourseInfo courseInfo) {
        CourseStudyExpander expander = new CourseStudyExpander.Builder()
                .setHost(new CourseStudyHost(activity) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        return activity.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public StudyTabItem getTabItem() {
                        return ((CourseStudyActivity) activity).getCurrentTabItem();
                    }

                    @Override
                    public boolean isStudyState() {
                        return ((CourseStudyActivity) activity).isStudyState();
                    }

                    @Override
                    public void goBack() {
                        // Runs the activity's own back handling, which is what
                        // CourseStudyExpander.goBack triggers.
                        activity.onBackPressed();
                    }

                })
                .setConfiguration(configuration)
                .setIndex(pluginIndex)
                .setCourseInfo(courseInfo)
                .build();
        // start runs plugin.start(index) and must follow construction; create does both, so its
        // callers never hold an unstarted expander.
        expander.start();
        return expander;
    }

    private CourseStudyExpander(Builder builder) {
        this.host = builder.host;
        this.index = builder.index;
        this.configuration = builder.configuration;
        this.courseInfo = builder.courseInfo;

        // A null host throws NullPointerAppDelegateException before anything calls into it.
        if (this.host == null) {
            throw new NullPointerAppDelegateException();
        }
        // instanceof is false for null, so this check throws EnvironmentException when the host
        // returns no fragment manager.
        if (!(this.host.getFragmentManager() instanceof FragmentManager)) {
            throw new EnvironmentException();
        }
        // configuration must be non-null here; its plugin path decides which plugins the container
        // holds.
        this.plugin = new PluginInfo<>(this, configuration.getPluginPath());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void start() {
        plugin.start(index);
    }

    @Override
    public String getHostName() {
        // Fixed name reported to the plugin framework; it is a literal and is not derived from the
        // class, so it does not change if the class moves.
        return "com.nd.hy.android.platform.course.view.CourseStudyExpander";
    }

    @Override
    public Context getContext() {
        return this.host.getContext();
    }

    @Override
    public PluginContainer getPluginContainer() {
        return this.plugin.getPluginContainer();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return this.host.getFragmentManager();
    }

    public int getCurrentIndex(){
        return plugin.getCurrentIndex();
    }

    public int getCount(){
        return plugin.getCount();
    }

    /**
     * Returns the builder's info until dispatchCourseUpdate replaces it.
     */
    @Deprecated
    public PlatformCourseInfo getCourseInfo() {
        return this.courseInfo;
    }

    public StudyTabItem getTabItem(){
        return this.host.getTabItem();
    }

    public CourseStudyConfiguration getConfiguration(){
        return configuration;
    }

    /**
     * Full-screen changes from the framework are ignored here; only
     * dispatchPlayerScreenSizeChanged passes screen size on to plugins.
     */
    @Override
    public void onPlayerFullScreenChanged(boolean isFullScreen) {

    }

    /**
     * Always reports an unlocked screen to the plugin framework.
     */
    @Override
    public boolean isScreenLocked() {
        return false;
    }

    @Override
    public void goBack() {
        host.goBack();
    }

    /**
     * Reads study state through the host, which in create casts the activity to
     * CourseStudyActivity.
     */
    public boolean isStudyState2() {
        return host.isStudyState();
    }

    public int[] getPluginSize() {
        return plugin.getPluginSize();
    }

    /**
     * Private, so create is the only way to build an expander; if a setter is skipped, index
     * defaults to 0 and the other fields to null.
     */
    private static class Builder {

        private CourseStudyConfiguration configuration;
        private CourseStudyHost host;
        private int index;
        private PlatformCourseInfo courseInfo;

        private Builder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Builder setConfiguration(CourseStudyConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setHost(CourseStudyHost host) {
            this.host = host;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setCourseInfo(PlatformCourseInfo courseInfo) {
            this.courseInfo = courseInfo;
            return this;
        }

        /**
         * Checks happen in the CourseStudyExpander constructor, which throws for a null host or a
         * null fragment manager.
         */
        public CourseStudyExpander build() {
            return new CourseStudyExpander(this);
        }
    }
}
