/*
 * Holds one ResourceDataSource and hands it out, so callers reach the video and document queries
 * without depending on how they are fetched. As a Serializable whose field is not transient, it
 * serializes the held source too, so that source must itself be serializable.
 */
package com.nd.hy.android.platform.course.data.service;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

/**
 * Course Data Layer
 *
 */
public class CourseDataLayer implements Serializable {

    ResourceDataSource mResourceService;

    public CourseDataLayer(ResourceDataSource pResourceDataSource) {
        mResourceService = pResourceDataSource;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Contract that ResourceManager implements; each method takes one id and returns an Observable
     * of the matching result.
     */
    public interface ResourceDataSource {

        Observable<VideoResource> queryVideo(String videoId);

        Observable<List<VideoFileUrl>> queryVideoUrl(String videoId);

        Observable<DocumentResource> queryDocument(String DocumentId);

        Observable<VideoDocRelation> queryVideoRelatedDoc(String videoId);

        Observable<VideoWord> queryVideoWord(String videoId);

    }

    public ResourceDataSource getResourceService() {
        return mResourceService;
    }
}
