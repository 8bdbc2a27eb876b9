/*
 * Dialog menu for one course resource, built from arguments that newInstance packs and
 * onCreateDialog restores into the annotated fields. A download entry is offered only online, with
 * both the resource and the course info present, and when no download task exists yet. Choosing it
 * starts JsonMapperHolder.downloadResource. Every progress, completion or failure callback is
 * stored in ResourceStatusProvider under the task id, where it outlives the dialog.
 */
package com.nd.android.lesson.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.android.lesson.R;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.download.core.DownloadError;
import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.platform.course.view.content.status.ResourceDownloadStatus;
import com.nd.hy.android.platform.course.view.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;

/**
 * The menu of the resource being studied: its title and, online and not yet downloaded, a download
 * entry that downloads it for offline study (the status goes to ResourceStatusProvider).
 */
public class ResourceMenuDialogFragment extends DialogFragment {

    /**
     * The Restore keys must match the keys written in newInstance, or the fields stay at their
     * defaults.
     */
    @Restore("catalog")
    PlatformCatalog catalog;
    @Restore("resource")
    PlatformResource resource;
    @Restore("courseInfo")
    PlatformCourseInfo courseInfo;
    @Restore("isOffline")
    boolean isOffline;

    public static ResourceMenuDialogFragment newInstance(PlatformCatalog catalog, PlatformResource resource,
                                                         PlatformCourseInfo courseInfo, boolean isOffline) {
        Bundle args = new Bundle();
        args.putSerializable("catalog", catalog);
        args.putSerializable("resource", resource);
        args.putSerializable("courseInfo", courseInfo);
        args.putBoolean("isOffline", isOffline);
        ResourceMenuDialogFragment fragment = new ResourceMenuDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the checks below; until then every field holds its default, null or
        // false.
        RestoreUtil.loadState(getArguments(), this);
        // The entry is left out when offline, when the resource or course info is missing, or when
        // a task already exists for this resource's type and id.
        boolean canDownload = !isOffline && resource != null && courseInfo != null
                && JsonMapperHolder.getDownloadTask(resource.getType(), resource.getResourceId()) == null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(resource == null ? null : resource.getTitle())
                .setNegativeButton(R.string.cancel, null);
        // Without the entry the dialog offers only the title and cancel; a null resource also
        // leaves the title empty.
        if (canDownload) {
            builder.setItems(new CharSequence[]{getString(R.string.resource_menu_download)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(resource, courseInfo);
                        }
                    });
        }
        return builder.create();
    }

    /**
     * Static, so the download callbacks keep no reference to this fragment and keep reporting
     * after the dialog is dismissed.
     */
    static void download(PlatformResource resource, PlatformCourseInfo courseInfo) {
        JsonMapperHolder.downloadResource(courseInfo, resource, new DownloadListener() {
            @Override
            public void onDownloadProgress(long taskId, int progress) {
                // Progress passes its value through. Completion always stores 100 and failure 0,
                // so the stored status carries the final progress.
                update(taskId, DownloadStatus.STATUS_DOWNLOADING, progress);
            }

            @Override
            public void onDownloadComplete(long taskId) {
                update(taskId, DownloadStatus.STATUS_COMPLETED, 100);
            }

            @Override
            public void onDownloadFailed(long taskId, DownloadError error) {
                update(taskId, DownloadStatus.STATUS_ERROR, 0);
            }
        });
    }

    private static void update(long taskId, DownloadStatus status, int progress) {
        // Each event replaces the status stored for taskId in the shared provider, keyed by the
        // download task rather than the resource.
        ResourceStatusProvider.INSTANCE.putDownloadStatus(taskId, new ResourceDownloadStatus(status, progress, 0));
    }
}
