/*
 * Options for the study pages, copied field by field from a ConfigurationParams object in the
 * constructor and then read through getters; only the non-Wifi switch has a setter. The
 * full-screen modes are bit flags that can be combined, and the plugin file name falls back to a
 * default when none is given.
 */
package com.nd.hy.android.platform.course.view;

import android.text.TextUtils;

import com.nd.hy.android.video.engine.model.ScaleType;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;

/**
 * 前端页面学习参数配置
 *
 *
 */
public class CourseStudyConfiguration implements Serializable {

    /**
     * Each full-screen value is a single bit, so modes combine with | and are tested with &; for
     * example VIDEO | DOC is 0x3, and a type includes DOC when (type & FULLSCREEN_DOC) != 0.
     */
    public static final int FULLSCREEN_NONE = 0;

    public static final int FULLSCREEN_VIDEO = 0x1;

    public static final int FULLSCREEN_DOC = 0x2;

    public static final int FULLSCREEN_EXERCISE = 0x4;

    /**
     * 1 | 2 | 4 gives 7, every full-screen mode at once.
     */
    public static final int FULLSCREEN_ALL = FULLSCREEN_VIDEO | FULLSCREEN_DOC | FULLSCREEN_EXERCISE;

    /**
     * Returned by getPluginPath when no plugin name is set.
     */
    private static final String COURSE_STUDY_DEFAULT_PLUGIN = "course_study_expand.xml";

    //指定扩展插件文件名，存放“assets/{plugin_path}”
    private String pluginPath;

    //禁止或启用非Wifi环境使用。默认为禁止
    private boolean mEnableStudyOnNonWifi = false;

    //默认勾选第N项 Tab Index
    private int mDefaultTabIndex = 0;

    //默认使用Collapse折叠标题
    private int mStudyActivityStyle = 0;

    //title折叠工具条高度
    private int mCollapsingToolbarHeight = 0;

    //自定义Intent.flags参数
    private int mIntentFlags = 0;

    /**
     * 设置阅读器是否适应宽度。默认不适应
     */
    private boolean mEnableReaderFitWidth = false;

    /**
     * 播放器缩放模式，不设置则为FitOriginal
     */
    private ScaleType mScaleTypePlayer = ScaleType.FitOriginal;

    /**
     * 设置 TAB 页 屏外限制量
     */
    private int mOffscreenPageLimit = 1;

    /**
     * 是否启用单资源模式
     */
    private boolean mEnableSingleResource = false;

    /**
     * 全屏显示的类型，支于 FULLSCREEN_VIDEO，FULLSCREEN_DOC，FULLSCREEN_EXERCISE
     */
    private int mFullScreenType = 0;

    /**
     * Every field is copied from params, whose own initial values are the defaults above.
     */
    protected CourseStudyConfiguration(ConfigurationParams params) {
        pluginPath = params.pluginPath;
        mEnableStudyOnNonWifi = params.enableStudyOnNonWifi;
        mDefaultTabIndex = params.defaultTabIndex;
        mStudyActivityStyle = params.studyActivityStyle;
        mCollapsingToolbarHeight = params.collapsingToolbarHeight;
        mIntentFlags = params.intentFlags;
        mEnableReaderFitWidth = params.enableReaderFitWidth;
        mScaleTypePlayer = params.scaleTypePlayer;
        mOffscreenPageLimit = params.offscreenPageLimit;
        mEnableSingleResource = params.enableSingleResource;
        mFullScreenType = params.fullScreenType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null or empty pluginPath both yield course_study_expand.xml; any other value is returned
     * unchanged.
     */
    public String getPluginPath() {
        return TextUtils.isEmpty(pluginPath) ? COURSE_STUDY_DEFAULT_PLUGIN : pluginPath;
    }

    public boolean isEnableStudyOnNonWifi() {
        return mEnableStudyOnNonWifi;
    }

    /**
     * The only setter, so this is the one option that can change after construction.
     */
    public void setEnableStudyOnNonWifi(boolean pEnableStudyOnNonWifi) {
        mEnableStudyOnNonWifi = pEnableStudyOnNonWifi;
    }

    public int getDefaultTabIndex() {
        return mDefaultTabIndex;
    }

    public int getStudyActivityStyle() {
        return mStudyActivityStyle;
    }

    public int getCollapsingToolbarHeight() {
        return mCollapsingToolbarHeight;
    }


    /**
     * Returns whatever params held, so it is null if params' scaleTypePlayer was null.
     */
    public ScaleType getScaleTypePlayer() {
        return mScaleTypePlayer;
    }

    public int getIntentFlags() {
        return mIntentFlags;
    }

    public boolean isEnableReaderFitWidth() {
        return mEnableReaderFitWidth;
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public boolean isEnableSingleResource() {
        return mEnableSingleResource;
    }

    public int getFullScreenType() {
        return mFullScreenType;
    }

    /**
     * 前端页面学习参数配置参数对象
     */
    public static class ConfigurationParams {

        /**
         * 指定扩展插件文件名，存放“assets/{plugin_path}”
         */
        private String pluginPath;

        /**
         * 禁止或启用非Wifi环境使用。默认为禁止
         */
        private Boolean enableStudyOnNonWifi = false;
        /**
         * 默认勾选第N项 Tab Index
         */
        private int defaultTabIndex;
        /**
         * 默认使用Collapse折叠标题
         */
        private int studyActivityStyle;
        /**
         * title折叠工具条高度
         */
        private int collapsingToolbarHeight;
        /**
         * 自定义Intent.flags参数
         */
        private int intentFlags;
        /**
         * 设置阅读器是否适应宽度。默认不适应
         */
        private Boolean enableReaderFitWidth = false;

        /**
         * 播放器缩放模式，不设置则为FitOriginal
         */
        private ScaleType scaleTypePlayer = ScaleType.FitOriginal;

        /**
         * 设置 TAB 页 屏外限制量
         */
        private int offscreenPageLimit = 1;

        /**
         * 是否启用单资源模式
         */
        private boolean enableSingleResource;

        /**
         * 全屏显示的类型，支于 FULLSCREEN_VIDEO，FULLSCREEN_DOC，FULLSCREEN_EXERCISE
         */
        private int fullScreenType;

    }

    /**
     * Builds a configuration; what is not set keeps its default.
     */
    public static class Builder {

        private final ConfigurationParams params = new ConfigurationParams();

        public Builder setPluginPath(String pluginPath) {
            params.pluginPath = pluginPath;
            return this;
        }

        public Builder setDefaultTabIndex(int defaultTabIndex) {
            params.defaultTabIndex = defaultTabIndex;
            return this;
        }

        public CourseStudyConfiguration build() {
            return new CourseStudyConfiguration(params);
        }
    }
}
