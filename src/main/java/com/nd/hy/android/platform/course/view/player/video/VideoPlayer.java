/*
 * Plays a video resource through a VideoApplication that is built again on each start. setupPlugin
 * destroys any earlier application and builds one whose callback turns finish and exit into
 * controller.finish, plus listeners that close on load failure and turn the screen on full-screen
 * switches. attachProvider then feeds the application: offline through OfflineVideoGetter and the
 * download task, online by querying the video's urls while loadLinks fetches the linked document
 * and questions. start has to come before attachProvider, which uses the application made there,
 * and loadLinks drops results once that application is replaced or released.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.VideoApplication;
import com.nd.hy.android.video.VideoConfig;
import com.nd.hy.android.video.core.listener.ContentLoadingListener;
import com.nd.hy.android.video.core.listener.FullScreenListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.platform.course.data.model.DocRelation;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.WordRelation;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.reader.DocumentLoader;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.doc.DocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;
import com.nd.hy.android.video.exercise.ExerciseSession;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;
import com.nd.hy.android.video.exercise.mode.VideoQuestionList;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Plays a video resource in the course player: online from the urls the resource service gives,
 * offline (a completed download) from its local files.
 */
public class VideoPlayer extends BasePlayer {

    /**
     * The view the video is laid into; its id becomes the application's container id.
     */
    protected CoursePlayer coursePlayer;
    /**
     * Read from video_configuration.xml once per VideoPlayer and reused by every application it
     * builds.
     */
    protected VideoConfig videoConfig;
    /**
     * Null before start and after release; each setupPlugin replaces it.
     */
    protected VideoApplication videoApplication;

    public VideoPlayer(PlayerControllerBase controller, CoursePlayer player) {
        super(controller, player);
        coursePlayer = player;
        videoConfig = new VideoConfig.Builder().setConfigFile("video_configuration.xml").build();
    }

    public void setAllowProgress(boolean allowProgress) {
        // Stored in the player state under "allowProgress", the same key the document player uses.
        getState().putBoolean("allowProgress", allowProgress);
    }

    @Override
    public void start() {
        setupPlugin();
    }

    @Override
    public void release() {
        // The null check makes a second release, or one before start, do nothing.
        if (videoApplication != null) {
            videoApplication.destroy();
            // Clearing the field makes loadLinks callbacks see a different application and drop
            // their results.
            videoApplication = null;
        }
    }

    protected void setupPlugin() {
        // Releasing first keeps at most one application alive per VideoPlayer.
        release();
        videoApplication = new VideoApplication.Builder()
                .setCallback(new PlayerCallback<PlayerControllerBase>(controller) {
                    @Override
                    public void onFinish(boolean isCourseWareFinished) {
                        // Reads the field at call time, stopping playback on the current
                        // application before the host closes.
                        handleExit(videoApplication);
                        controller.finish();
                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        return controller.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return controller.getContext();
                    }

                    @Override
                    public boolean isAvailable() {
                        return controller.isAvailable();
                    }

                    @Override
                    public void onExit(VideoApplication application) {
                        // The application passed in is not used; the field is stopped, as in
                        // onFinish.
                        handleExit(videoApplication);
                        controller.finish();
                    }
                })
                .setContainerId(coursePlayer.getId())
                .setConfig(videoConfig)
                .build();
        videoApplication.addListener(createVideoListener());
        videoApplication.addListener(createPluginListener());
        // Started only after both listeners are added, so they see every event from the start.
        videoApplication.start();
    }

    protected void handleExit(VideoApplication application) {
        if (application != null) {
            application.stopPlayback();
        }
    }

    @Override
    public void attachProvider(ResourceProvider provider) {
        // Captured so the callbacks below report to this application even if the field changes; it
        // is null unless start ran first.
        final VideoApplication application = videoApplication;
        // An offline resource gets its files from the provider's download task, and the return
        // skips every online query.
        if (provider.isOffline()) {
            new OfflineVideoGetter(provider.getPlatformResource().getResourceId(), controller.getContext(), provider)
                    .loadContent(application, provider.getDownloadTask());
            return;
        }
        final String title = provider.getPlatformResource().getTitle();
        final String videoId = provider.getPlatformResource().getResourceId();
        // Loading starts before the url query; loadLinks runs on its own and has no part in
        // completing or failing the load.
        application.onContentLoadingStart();
        loadLinks(application, provider.getDataLayer().getResourceService(), videoId);
        // The query runs on the io scheduler and its result is delivered on the main thread.
        provider.getDataLayer().getResourceService().queryVideoUrl(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<VideoFileUrl>>() {
                    @Override
                    public void call(List<VideoFileUrl> urls) {
                        List<Video> videos = new ArrayList<>();
                        // Only the first entry with a non-empty url list is used, and only its
                        // first url; e.g. entries [], [a, b], [c] give one Video from a. If no
                        // entry has urls, completion gets an empty list.
                        for (VideoFileUrl url : urls) {
                            if (url.getUrls() != null && !url.getUrls().isEmpty()) {
                                Video video = new Video();
                                video.setVideoId(videoId);
                                video.setTitle(title);
                                video.setVideoUrl(url.getUrls().get(0));
                                // The type comes from the url's extension and is null when
                                // MediaTypeResolver knows none.
                                video.setType(MediaTypeResolver.resolve(url.getUrls().get(0)));
                                videos.add(video);
                                break;
                            }
                        }
                        application.onContentLoadingComplete(videos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        application.onContentLoadingFailed(new Exception(e));
                    }
                });
    }

    /**
     * Online, as OfflineVideoGetter offline: the video's linked document, its pages timed by the doc
     * relations, into the DocSession; its questions by time into a new ExerciseSession (not answered:
     * the exercise plugin asks them as the video passes their times).
     */
    private void loadLinks(final VideoApplication application, final CourseDataLayer.ResourceDataSource service,
                           final String videoId) {
        // Made before the query returns, and filled only if the video has a linked word.
        final ExerciseSession exercise = ExerciseSession.create(videoId);
        service.queryVideo(videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(video -> {
                    // Drops the answer if the application was replaced or released while the query
                    // ran.
                    if (application != videoApplication) {
                        return;
                    }
                    // A null, zero or negative linked document id means no document.
                    if (video.getLinkDocumentId() != null && video.getLinkDocumentId() > 0) {
                        // zip emits only once both the document and its relations arrive; if
                        // either fails the whole load fails.
                        final Observable<Document> document = Observable.zip(
                                service.queryDocument(String.valueOf(video.getLinkDocumentId())),
                                service.queryVideoRelatedDoc(videoId), (resource, relation) -> timedDocument(videoId, resource, relation));
                        // The zipped queries are subscribed only when the session for this video
                        // id calls loadDocument.
                        DocSession.getInstance(videoId).openDocument(new DocumentLoader() {
                            @Override
                            public void loadDocument(DocLoadingListener listener) {
                                document.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .filter(loaded -> application == videoApplication)
                                        .subscribe(listener::onDocLoadingComplete, e -> listener.onDocLoadingFailed(new Exception(e)));
                            }
                        });
                    }
                    // The same positive-id rule decides whether questions are loaded.
                    if (video.getLinkWordId() != null && video.getLinkWordId() > 0) {
                        service.queryVideoWord(videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(word -> exercise.openExercise(listener -> {
                                    VideoQuestionList questions = new VideoQuestionList();
                                    // One VideoQuestion per relation, holding all of that
                                    // relation's question ids and asked at its duration.
                                    for (WordRelation relation : word.getWordRelations()) {
                                        VideoQuestion question = new VideoQuestion();
                                        for (Integer questionId : relation.getQuestionIds()) {
                                            question.addQuestionId(questionId);
                                        }
                                        question.setQuestionInTime(relation.getDuration());
                                        questions.addQuestion(question);
                                    }
                                    listener.onExerciseLoaded(questions);
                                }), e -> { });
                    }
                }, e -> { });
    }

    /**
     * The document's image pages (remote), each shown from its relation's time; with a relation
     * count other than the page count the first page stays (as offline).
     */
    private static Document timedDocument(String videoId, DocumentResource resource, VideoDocRelation relation) {
        // The document takes the video's id and is marked as images, one page per remote page url.
        Document document = new Document(resource.getTitle());
        document.setId(videoId);
        document.setDocType(Document.Type.IMAGE);
        for (String url : resource.imagePageUrls()) {
            VideoDocPage page = new VideoDocPage();
            page.setPageUrl(url);
            document.addPage(page);
        }
        List<DocRelation> relations = relation.getRelations();
        // With 3 pages and durations 0, 30, 60 each page shows from its time; with 3 pages and 2
        // relations every page gets Integer.MAX_VALUE, a time never reached, so the first page
        // stays.
        for (int i = 0; i < document.getPageList().size(); i++) {
            ((VideoDocPage) document.getPageList().get(i)).setDuration(relations.size() == document.getPageList().size()
                    ? relations.get(i).getDuration() : Integer.MAX_VALUE);
        }
        return document;
    }

    /**
     * Closes the player when the video can't be loaded.
     */
    protected Object createVideoListener() {
        // Only failure acts; loading start and completion are left empty.
        return new ContentLoadingListener<Video>() {
            @Override
            public void onContentLoadingStart() {
            }

            @Override
            public void onContentLoadingComplete(List<Video> data) {
            }

            @Override
            public void onContentLoadingFailed(Exception ex) {
                controller.finish();
            }
        };
    }

    /**
     * Takes the player's full-screen switch to the host, turning the screen to landscape and back.
     */
    protected Object createPluginListener() {
        return new FullScreenListener() {
            @Override
            public void onBeforeFullScreen(boolean fullScreen) {
                // full screen is the landscape screen VideoDocEntryPlugin lays out for
                controller.getActivity().setRequestedOrientation(fullScreen
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // before is the host's current state, so the dialog forces its update exactly when
                // fullScreen differs from it.
                controller.setFullScreen(fullScreen, controller.isFullScreen());
            }
        };
    }
}
