package com.hy.up91.android.edu;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.base.ShareConstants;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.platform.course.view.CourseModule;

/** Sets up, before any screen opens, what the app's code expects to be ready. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.init(this);
        ActiveAndroid.initialize(this);
        ImageLoaderHelper.init(this);
        AssistModule.INSTANCE.init(this);
        AppConfig.init(this);
        CourseModule.init(this, new CourseRestConfig());
        CourseModule.initDownloads(this);
        ShareConstants.TITLE = getString(R.string.beikao_download);
        ShareConstants.CONTENT = getString(R.string.beikao_share_content);
    }
}
