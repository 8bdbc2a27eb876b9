/*
 * Turns a finished download task into offline content for the video player. It builds local video
 * entries, and, when the task's metadata links them, also an image document with per-page timings,
 * an exercise list and subtitles, each opened in a session keyed by resourceId. Metadata comes
 * from the first repository's extra data JSON, where named keys hold nested JSON that Jackson maps
 * into model types; a parse failure yields null instead of an exception. The document, exercise
 * and subtitle loaders are registered and every video file is retained before the video list is
 * delivered.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.data.model.DocRelation;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.hy.android.platform.course.data.model.WordRelation;
import com.nd.hy.android.platform.course.data.model.deprecated.VideoResourceV2;
import com.nd.hy.android.platform.course.view.player.PlayerResourceHelper;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.hy.android.reader.DocumentLoader;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.hy.android.video.core.listener.ContentLoadingListener;
import com.nd.hy.android.video.core.model.HwAcceleration;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Subtitle;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.doc.DocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;
import com.nd.hy.android.video.exercise.ExerciseLoader;
import com.nd.hy.android.video.exercise.ExerciseSession;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;
import com.nd.hy.android.video.exercise.mode.VideoQuestionList;
import com.nd.hy.android.video.plugins.subtitle.SubtitleLoader;
import com.nd.hy.android.video.plugins.subtitle.SubtitleSession;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * offline video getter
 */
public class OfflineVideoGetter {

    /**
     * Used only when opening the subtitle session.
     */
    private Context context;

    /**
     * The key under which the doc, exercise and subtitle sessions are opened.
     */
    private String resourceId;
    /**
     * Supplies the video id, title and next-resource flag; these come from the current platform
     * resource, not from the download entries.
     */
    private ResourceProvider resourceProvider;

    public OfflineVideoGetter(String resourceId, Context context, ResourceProvider resourceProvider) {

        this.resourceId = resourceId;
        this.resourceProvider = resourceProvider;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 离线课件加载
     *
     * @param callback 回调
     */
    public void loadContent(ContentLoadingListener callback, DownloadTask downloadTask) {

        // The result reaches the callback during this call: either the video list, or a failure
        // when the task has no resources.
        buildContent(callback, downloadTask);
    }

    private void buildContent(ContentLoadingListener callback, final DownloadTask downloadTask) {

        // An empty resource list is the only case reported as a failure; a task with no "video"
        // entries still completes, with an empty list.
        List<DownloadResource> resourceList = downloadTask.getResources();
        if (resourceList.size() > 0) {
            // 0 means nothing is linked; only a positive id opens the matching document or
            // exercise session.
            int docId = 0;
            int wordId = 0;
            // null here covers a missing key as well as JSON that does not map onto the current
            // model.
            VideoResource videoResource = parseVideoResource(downloadTask);
            if (videoResource != null) {
                if (videoResource != null && videoResource.getLinkDocumentId() != null) {
                    docId = videoResource.getLinkDocumentId();
                }
                if (videoResource != null && videoResource.getLinkWordId() != null) {
                    wordId = videoResource.getLinkWordId();
                }
            } else {
                // 适配老版本
                Log.e("OfflineVideoGetter", "VideoResource is not found, try to get VideoResourceV2");
                // Falls back to the older model, read from the same "repoExtraDataVideo" value,
                // when the current one cannot be mapped.
                VideoResourceV2 videoResourceV2 = parseVideoResourceV2(downloadTask);
                if (videoResourceV2 != null && videoResourceV2.getLinkDocumentId() != null) {
                    docId = videoResourceV2.getLinkDocumentId();
                }
                if (videoResourceV2 != null && videoResourceV2.getLinkWordId() != null) {
                    wordId = videoResourceV2.getLinkWordId();
                }
            }
            List<Video> videoList = new ArrayList<Video>();
            Document doc = null;
            List<Subtitle> subtitleList = null;
            // Each resource is classified by its extra data tag, which must be non-null. A tag
            // other than "video", "document" or "subtitle" is ignored.
            for (DownloadResource resource : resourceList) {
                if (resource.getExtraData().equals("video")) {
                    Video video = new Video();
                    // The player gets the downloaded file's local path, while the media type is
                    // resolved from the remote URI.
                    video.setVideoUrl(resource.getLocalPath());
                    video.setVideoId(resourceProvider.getPlatformResource().getResourceId());
                    video.setQuality(Quality.Standard);
                    video.setType(MediaTypeResolver.resolve(resource.getUri()));
                    video.setTitle(resourceProvider.getPlatformResource().getTitle());
                    video.setHwAcceleration(HwAcceleration.HW_ACCELERATION_DECODING);
                    // Tells the player whether another resource follows this one, and that the URL
                    // points to a local file.
                    video.putBoolean("has_next_resource", resourceProvider.getPlatformResource()
                            .isHasNextResource());
                    video.putBoolean("isLocalFile", true);
                    videoList.add(video);
                }
                if (resource.getExtraData().equals("document")) {
                    // All document resources form one image document, created from the first one
                    // and titled after it. Pages follow resource order, and the relation durations
                    // below are matched against that order.
                    if (doc == null) {
                        doc = new Document(resource.getTitle());
                        doc.setId(resourceProvider.getPlatformResource().getResourceId());
                        doc.setDocType(Document.Type.IMAGE);
                    }
                    VideoDocPage videoDocPage = new VideoDocPage();
                    videoDocPage.setPageUrl(resource.getLocalPath());
                    doc.addPage(videoDocPage);
                }
                if (resource.getExtraData().equals("subtitle")) {
                    if (subtitleList == null) {
                        subtitleList = new ArrayList<Subtitle>();
                    }
                    Subtitle subtitle = new Subtitle();
                    subtitle.setTitle(resource.getTitle());
                    subtitle.setLocalUrl(resource.getLocalPath());
                    subtitleList.add(subtitle);
                }
            }
            // The relation is parsed now, but the pages are only timed when the doc session calls
            // loadDocument.
            if (docId > 0 && doc != null) {
                final VideoDocRelation docRelation = parseDocRelation(downloadTask);
                final Document finalDoc = doc;
                DocSession.getInstance(resourceId).openDocument(new DocumentLoader() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void loadDocument(DocLoadingListener onVideoDocLoadingListener) {

                        // Timings pair by index. With 3 pages and 3 relations, page i gets
                        // relation i's duration; with 3 pages and 2 relations, every page gets
                        // Integer.MAX_VALUE.
                        List<Page> pages = finalDoc.getPageList();
                        List<DocRelation> relations = docRelation != null ? docRelation.getRelations() : null;
                        if (relations != null && relations.size() == pages.size()) {
                            for (int i = 0; i < pages.size(); i++) {
                                DocRelation relation = relations.get(i);
                                ((VideoDocPage) pages.get(i)).setDuration(relation.getDuration());
                            }
                        } else {
                            Log.e("VideoDoc", "VideoDocRelation's size does not equal to document's size");
                            for (int i = 0; i < pages.size(); i++) {
                                ((VideoDocPage) pages.get(i)).setDuration(Integer.MAX_VALUE);
                            }
                        }
                        // The document is reported whether or not the timings matched.
                        onVideoDocLoadingListener.onDocLoadingComplete(finalDoc);
                    }
                });
            }

            if (wordId > 0) {
                ExerciseSession.getInstance(resourceId).openExercise(new ExerciseLoader() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void loadExercise(ExerciseLoader.LoadingListener listener) {

                        // The exercise metadata is parsed only when the exercise session asks for
                        // it.
                        VideoWord videoWord = parseVideoWord(downloadTask);
                        if (videoWord != null) {
                            List<WordRelation> wordRelationList = videoWord.getWordRelations();
                            // With no word metadata or an empty relation list, the listener is
                            // never called.
                            if (wordRelationList != null && wordRelationList.size() > 0) {
                                VideoQuestionList exerciseList = new VideoQuestionList();
                                for (int i = 0; i < wordRelationList.size(); i++) {
                                    WordRelation wordRelations = wordRelationList.get(i);
                                    // Builds one question per relation, carrying all of that
                                    // relation's question ids and placed at its duration.
                                    VideoQuestion videoQuestion = new VideoQuestion();
                                    for (Integer questionId : wordRelations.getQuestionIds()) {
                                        videoQuestion.addQuestionId(questionId);
                                    }
                                    videoQuestion.setQuestionInTime(wordRelations.getDuration());
                                    // Every question built here is marked as answered.
                                    videoQuestion.setIsAnswered(true);
                                    exerciseList.addQuestion(videoQuestion);
                                }
                                listener.onExerciseLoaded(exerciseList);
                            }
                        }
                    }
                });
            }

            if (subtitleList != null && !subtitleList.isEmpty()) {
                final List<Subtitle> finalSubtitleList = subtitleList;
                SubtitleSession.getInstance(resourceId).openSubtitle(context,
                        new SubtitleLoader() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void loadSubtitle(SubtitleLoader.LoadingListener listener) {

                        // The subtitles already point to local files collected in the loop above;
                        // the loader only hands them over.
                        listener.onSubtitlesLoaded(finalSubtitleList);
                    }
                });
            }

            // Each video's local path is passed to retainFile before the callback receives the
            // list.
            for (Video video : videoList) {
                PlayerResourceHelper.retainFile(video.getVideoUrl());
            }

            callback.onContentLoadingComplete(videoList);
        } else {
            callback.onContentLoadingFailed(new Exception("not found resource!"));
        }
    }

    /**
     * All four parsers share one pattern. Each requires at least one repository, reads repository
     * 0, parses its extra data as JSON, takes one key's value as text and maps it with Jackson. A
     * missing key, malformed JSON or a mismatched model prints the trace and returns null.
     */
    private VideoResource parseVideoResource(DownloadTask downloadTask) {

        ResourceRepository resourceRepository = (ResourceRepository) downloadTask.getRepositories().get(0);
        try {
            JSONObject extraDataJson = new JSONObject(resourceRepository.getExtraData());
            String extraDataStr = extraDataJson.get("repoExtraDataVideo").toString();
            return JsonMapperHolder.getMapper().readValue(extraDataStr, VideoResource.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 兼容老数据
    private VideoResourceV2 parseVideoResourceV2(DownloadTask downloadTask) {

        ResourceRepository resourceRepository = (ResourceRepository) downloadTask.getRepositories().get(0);
        try {
            JSONObject extraDataJson = new JSONObject(resourceRepository.getExtraData());
            String extraDataStr = extraDataJson.get("repoExtraDataVideo").toString();
            // Maps the same "repoExtraDataVideo" value into VideoResourceV2 instead of
            // VideoResource.
            return JsonMapperHolder.getMapper().readValue(extraDataStr, VideoResourceV2.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private VideoDocRelation parseDocRelation(DownloadTask downloadTask) {

        ResourceRepository resourceRepository = (ResourceRepository) downloadTask.getRepositories().get(0);
        try {
            JSONObject extraDataJson = new JSONObject(resourceRepository.getExtraData());
            // Reads "repoExtraDataVideoRelation", which holds the per-page timings paired with the
            // document pages.
            String extraDataStr = (extraDataJson.get("repoExtraDataVideoRelation")).toString();
            return JsonMapperHolder.getMapper().readValue(extraDataStr, VideoDocRelation.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private VideoWord parseVideoWord(DownloadTask downloadTask) {

        ResourceRepository resourceRepository = (ResourceRepository) downloadTask.getRepositories().get(0);
        try {
            JSONObject extraDataJson = new JSONObject(resourceRepository.getExtraData());
            // Reads "repoExtraDataVideoWord", which holds the question groups and the times at
            // which they appear.
            String extraDataStr = (extraDataJson.get("repoExtraDataVideoWord")).toString();
            return JsonMapperHolder.getMapper().readValue(extraDataStr, VideoWord.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
