/*
 * Implements the data-source contract by passing each id straight to the matching VideoApi call,
 * with no caching, mapping or error handling of its own. The VideoApi comes from the superclass,
 * which fills it by injection during construction.
 */
package com.nd.hy.android.platform.course.data.service.impl;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

/**
 * 资源接口提供
 *
 */
public class ResourceManager extends BaseResourceService
    implements CourseDataLayer.ResourceDataSource, Serializable {

    /**
     * The implicit super() runs first, so the api field is already set here. On Java
     * deserialization the no-arg constructor of BaseResourceService, the first non-serializable
     * superclass, runs again and re-injects the api.
     */
    public ResourceManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public Observable<VideoResource> queryVideo(String videoId) {
        return getApi().queryVideo(videoId);
    }

    @Override public Observable<List<VideoFileUrl>> queryVideoUrl(String videoId) {
        return getApi().queryVideoUrl(videoId);
    }

    @Override public Observable<DocumentResource> queryDocument(String documentId) {
        return getApi().queryDocument(documentId);
    }

    @Override public Observable<VideoDocRelation> queryVideoRelatedDoc(String videoId) {
        return getApi().queryVideoRelatedDoc(videoId);
    }

    @Override public Observable<VideoWord> queryVideoWord(String videoId) {
        return getApi().queryVideoWord(videoId);
    }
}
