/*
 * Static entry point for the course module. init installs the view component in
 * ViewComponentHolder and then initialises the data layer with the caller's RestConfig.
 * initDownloads starts the download manager and registers one handler for each downloadable
 * resource type.
 */
package com.nd.hy.android.platform.course.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.platform.course.data.DataModule;
import com.nd.hy.android.platform.course.data.protocol.RestConfig;
import com.nd.hy.android.platform.course.view.task.DocumentDownloadHandler;
import com.nd.hy.android.platform.course.view.task.VideoDownloadHandler;
import com.nd.hy.android.platform.course.view.inject.ViewComponentProvider;
import com.nd.hy.android.platform.course.view.inject.CourseInjector.ViewComponentHolder;
import com.nd.hy.android.platform.course.view.model.ResourceType;

/**
 * 组件总入口，请尽量在Application.onCreate()执行{@link CourseModule#init(Context, RestConfig)}初始化操作
 *
 *
 */
public class CourseModule {

    /**
     * 从入口同步各项必要配置。请尽量在Application.onCreate()等先于所有操作的地方执行本静态方法
     *
     * @param context 上下文
     * @param restConfig 业务配置信息
     */
    public static void init(@NonNull Context context, @NonNull RestConfig restConfig) {
        ViewComponentHolder.setInstance(ViewComponentProvider.builder().build());
        DataModule.init(restConfig);
    }

    /**
     * 初始化下载。
     *
     * @param appContext 全局Application
     */
    public static void initDownloads(Context appContext) {
        //初始化下载服务
        DownloadManager.init(appContext);
        // Handlers are keyed by the enum constant name, "VIDEO" and "DOCUMENT", so download
        // entries must use exactly those strings to reach the video or document handler.
        DownloadManager.getInstance().registerHandler(ResourceType.VIDEO.name(), new VideoDownloadHandler());
        DownloadManager.getInstance().registerHandler(ResourceType.DOCUMENT.name(), new DocumentDownloadHandler());
    }
}
