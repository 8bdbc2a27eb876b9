/*
 * Declares the Retrofit endpoints for video and document lookups, each returning an RxJava
 * Observable that performs its request when subscribed. Video info and playback URLs are fetched
 * with GET and the id as a query parameter, while related documents, related words and document
 * info use form-encoded POST with the id as a form field.
 */
package com.nd.hy.android.platform.course.data.protocol;

import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations; each path is resolved against the
 * adapter's endpoint and carries its own version segment.
 */
public interface VideoApi {

    /**
     * 查询视频基本信息
     *
     * @param videoId 视频ID
     * @return 返回视频对象
     */
    @GET("/v3/resource/video/query")
    Observable<VideoResource> queryVideo(@Query("videoId") String videoId);

    /**
     * 查询视频播放链接地址
     *
     * @param videoId String 视频ID
     * @return 返回视频播放链接对象
     */
    @GET("/v3/resource/video/queryurl")
    Observable<List<VideoFileUrl>> queryVideoUrl(@Query("videoId") String videoId);

    /**
     * 查询视频关联文档
     *
     * @param videoId 视频ID
     * @return 视频关联文档对象
     */
    @FormUrlEncoded @POST("/v2/cloud/video/document")
    Observable<VideoDocRelation> queryVideoRelatedDoc(@Field("videoId") String videoId);

    /**
     * 查询视频关联单词
     *
     * @param videoId 视频ID
     * @return 对象
     */
    @FormUrlEncoded @POST("/v2/cloud/video/word")
    Observable<VideoWord> queryVideoWord(@Field("videoId") String videoId);

    /**
     * 查询文档基本信息
     *
     * @param documentId 文档ID
     * @return 返回文档对象
     */
    @FormUrlEncoded @POST("/v2/cloud/document/query")
    Observable<DocumentResource> queryDocument(@Field("documentId") String documentId);

}
