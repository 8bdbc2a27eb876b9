/*
 * Supplies documents to the reader. loadDocument signals start, then takes the offline path
 * through OfflineDocResourceGetter when the provider's download task is complete, or queries the
 * resource service otherwise. Remote results are classified with the same getFileType: HTML5 opens
 * a web view, image types become a page document over remote URLs, and PDF starts a download. The
 * download's DownloadTaskListener relays progress and, on completion, re-enters the offline path
 * with the finished task.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.download.core.DownloadError;
import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.hy.android.reader.DocumentProvider;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.functions.Action1;

public class DocumentLoader extends DocumentProvider {

    private ResourceProvider resourceProvider;
    private PlayerControllerBase player;
    /**
     * One listener per loader; startDownload replaces its callback, so download events reach only
     * the listener of the latest PDF load.
     */
    private DownloadTaskListener listener = new DownloadTaskListener();

    public DocumentLoader(PlayerControllerBase videoPlayer, ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        this.player = videoPlayer;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void loadDocument(final DocLoadingListener callback) {
        callback.onDocLoadingStart();
        DownloadTask task = resourceProvider.getDownloadTask();
        // An incomplete task is never read offline; it leads to a remote query instead.
        if (task != null && task.isCompleted()) {
            loadCompletedDocument(callback, task);
        } else {
            queryRemoteDocument(callback);
        }
    }

    private void loadCompletedDocument(DocLoadingListener callback, DownloadTask task) {
        new OfflineDocResourceGetter(resourceProvider, player).loadDocument(callback, task);
    }

    /**
     * Queries by the platform resource id. The raw Action1 callbacks cast the success value to
     * DocumentResource and the error to Throwable.
     */
    private void queryRemoteDocument(final DocLoadingListener callback) {
        resourceProvider.getDataLayer().getResourceService().queryDocument(resourceProvider.getPlatformResource().getResourceId())
                .subscribe(new Action1() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Object data) {
                        onDocumentLoaded(callback, (DocumentResource) data);
                    }
                }, new Action1() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Object error) {
                        onQueryFailed(callback, (Throwable) error);
                    }
                });
    }

    /**
     * Mirrors the offline getter without a task. HTML5 always uses the remote host, image pages
     * use remote URLs, and a PDF must first be downloaded.
     */
    private void onDocumentLoaded(DocLoadingListener callback, DocumentResource resource) {
        Document document;
        switch (OfflineDocResourceGetter.getFileType(resource)) {
            case HTML5:
                // Without an Activity the web view cannot open, and no listener method is called.
                if (player.getActivity() == null) {
                    return;
                }

                document = new Document(resource.getTitle());
                document.setId(resourceProvider.getPlatformResource().getResourceId());
                document.setDocUri(resource.getHosts().get(0) + "threescreen/index.html");
                player.finish();
                callback.onDocLoading(100);
                WebViewActivity.open(player.getActivity(), document, true);
                break;

            case PDF://默认是PDF加载
                // A PDF is not rendered remotely; the download listener continues the load once
                // the file is on disk.
                startDownload(callback);
                break;

            case IMAGE:
            case IMAGEGROUP:
                document = new Document(resource.getTitle());
                document.setId(resourceProvider.getPlatformResource().getResourceId());
                document.setDocType(Document.Type.IMAGE);
                DocFileItem item = null;
                List<DocFileItem> files = resource.getFiles();
                for (int i = 0; i < files.size(); i++) {
                    DocFileItem file = files.get(i);
                    if (file.getType().equalsIgnoreCase("image")
                            || file.getType().equalsIgnoreCase("imagegroup")) {
                        item = file;
                        break;
                    }
                }

                // A resource with no image or imagegroup item reports failure instead of an empty
                // document.
                if (item == null) {
                    callback.onDocLoadingFailed(new Exception());
                    return;
                }

                document.setDocUri(resource.getHosts().get(0) + item.getPath() + "/");
                List<String> fileNames = item.getFileNames();
                for (int i = 0; i < fileNames.size(); i++) {
                    Page p = new Page();
                    p.setPageUrl(fileNames.get(i));
                    document.addPage(p);
                }
                callback.onDocLoadingComplete(document);
                break;
        }
    }

    /**
     * The failure is posted to the main looper after 100 ms, so the listener runs on the UI thread
     * whatever thread the error arrived on. Only the message is carried over into a new exception.
     */
    private void onQueryFailed(final DocLoadingListener callback, final Throwable error) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                callback.onDocLoadingFailed(new Exception(error.getMessage()));
            }
        }, 100);
    }

    /**
     * The callback must be set before the download starts so that early progress events have
     * somewhere to go.
     */
    private void startDownload(DocLoadingListener callback) {
        listener.setCallback(callback);
        JsonMapperHolder.downloadResource(resourceProvider.getPlatformCourseInfo(), resourceProvider.getPlatformResource(), listener);
    }

    /**
     * Turns download events into reader loading events, keeping only those whose job id matches
     * the provider's download task. The task is looked up lazily on the first event.
     */
    public class DownloadTaskListener extends DownloadListener {
        private DocLoadingListener callback;
        private DownloadTask task;

        public DownloadTaskListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setCallback(DocLoadingListener callback) {
            this.callback = callback;
        }

        @Override
        public void onDownloadProgress(long jobId, int percent) {
            ensureTask();
            // If the provider has no task yet, the task stays null and the event is dropped; the
            // next event looks it up again.
            if (task != null && task.getTaskId() == jobId) {
                callback.onDocLoading(percent);
            }
        }

        @Override
        public void onDownloadComplete(long jobId) {
            ensureTask();
            if (task != null && task.getTaskId() == jobId) {
                // Fetches the task again so that the offline getter sees its completed state and
                // downloaded resources, not the copy cached at the first event.
                task = resourceProvider.getDownloadTask();
                loadCompletedDocument(callback, task);
            }
        }

        @Override
        public void onDownloadFailed(long jobId, DownloadError reason) {
            ensureTask();
            if (task != null && task.getTaskId() == jobId) {
                callback.onDocLoadingFailed(new Exception(reason.getMessage()));
            }
        }

        private void ensureTask() {
            if (task == null) {
                task = resourceProvider.getDownloadTask();
            }
        }
    }
}
