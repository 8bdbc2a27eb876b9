/*
 * Default hooks for the study page's plugins, where each method does nothing or gives a neutral
 * answer, so a subclass overrides only the events it needs. The defaults let every resource action
 * go ahead and leave the back key to the page. Course, catalog and their errors each come through
 * their own pair of hooks.
 */
package com.nd.hy.android.platform.course.view.expand.plugins.base;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginInstance;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * Base of the study page's plugins (course_study_expand.xml): each hook is told what happens on
 * the page. onBeforeResourceAction may refuse an action; onStudyBackPressed may take the back key.
 */
public abstract class AbsCsPlugin extends PluginInstance {

    /**
     * Hands the plugin context and entry straight to PluginInstance; no state of its own is kept.
     */
    public AbsCsPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    /**
     * Defaults to true, so a plugin that doesn't override this never blocks an action; a subclass
     * returns false to stop it.
     */
    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource resource) {
        return true;
    }

    public void onResourceAction(OnResourceListener.Action action, PlatformResource resource) {
    }

    public void onPlayerScreenSizeChanged(boolean isSmallSize) {
    }

    public void onStudyTabChanged(StudyTabItem tab) {
    }

    /**
     * Defaults to false, which leaves the back key to the page; returning true means this plugin
     * consumed it.
     */
    public boolean onStudyBackPressed() {
        return false;
    }

    public void onRecordResource(PlatformResource resource) {
    }

    public void onCourseUpdate(PlatformCourseInfo info) {
    }

    public void onCourseError(Exception e) {
    }

    public void onCatalogUpdate(PlatformCatalog catalog) {
    }

    public void onCatalogError(Exception e) {
    }
}
