/*
 * Makes the bound view a button that opens ResourceMenuDialogFragment for the resource being read.
 * The course info and the offline flag are captured in the constructor. The resource is read from
 * the reader player's bundle only when the dialog is created.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.sdp.imapp.fix.Hack;

public class ReaderMenuPlugin extends ReaderPlugin implements View.OnClickListener {
    private PlatformCourseInfo courseInfo;
    private boolean isOffline;

    public ReaderMenuPlugin(final PluginContext pluginContext, final PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        Bundle bundle = getReaderPlayer().getBundle();
        // courseInfo stays null unless both the resource and the course info are in the bundle.
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) &&
                bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
        }
        // The reader counts as offline when the plugin arguments carry
        // repoExtraDataDownloadTaskId.
        isOffline = getArguments().containsKey("repoExtraDataDownloadTaskId");
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // The whole bound view acts as the menu button.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showDialog(getReaderPlayer().getFragmentManager(),
                new DialogUtils.DialogBuilder<DialogFragment>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public DialogFragment build() {
                        // The resource is looked up at creation time. Bundle.get returns null when
                        // the key is absent, and courseInfo may be null as well.
                        return ResourceMenuDialogFragment.newInstance(null, (PlatformResource)getReaderPlayer().getBundle().get(PlatformResource.class.getSimpleName()), courseInfo, isOffline);
                    }
                }, "ResourceMenuDialogFragment");
    }
}
