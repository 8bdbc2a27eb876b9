/*
 * Carries what a player needs about one course resource, built either from live data (data layer,
 * course info, resource) or from a finished download. The offline constructor rebuilds the course
 * info and resource from JSON stored in the download's first repository. getDownloadTask uses the
 * offline flag to choose between returning the stored task and looking one up by resource type and
 * id.
 */
package com.nd.hy.android.platform.course.view.player.provider;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源级别的提供者
 */
public class ResourceProvider implements Serializable {

    /**
     * Set only by the offline constructor; online instances look the task up on demand instead.
     */
    private DownloadTask mDownloadTask;

    /**
     * Every field is serialized with the provider when it is put in a Bundle, so the referenced
     * objects must be Serializable too.
     */
    private CourseDataLayer mDataLayer;
    private PlatformCourseInfo mPlatformCourseInfo;
    private PlatformResource mPlatformResource;

    /**
     * Package-private and false by default; only the offline constructor sets it to true.
     */
    boolean isOffline = false;

    /**
     * 网络播放
     *
     * @param dataLayer      dataLayer
     * @param courseInfo     courseInfo
     * @param platformResource platformResource
     */
    public ResourceProvider(CourseDataLayer dataLayer, PlatformCourseInfo courseInfo, PlatformResource platformResource) {
        mDataLayer = dataLayer;
        mPlatformResource = platformResource;
        mPlatformCourseInfo = courseInfo;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 离线播放
     *
     * @param downloadTask downloadTask
     */
    public ResourceProvider(DownloadTask downloadTask) {
        isOffline = true;
        mDownloadTask = downloadTask;
        try {
            // Only the first repository is read; its extra data must be a JSON object with two
            // string fields, each holding a nested JSON document.
            ResourceRepository repository = (ResourceRepository) mDownloadTask.getRepositories().get(0);

            String repoExtraData = repository.getExtraData();

            final JSONObject jo = new JSONObject(repoExtraData);
            String platformCourseInfoJsonStr = jo.getString("repoExtraDataPlatformCourseInfo");

            // If any step throws, the exception is only printed and every field not yet assigned
            // stays null. For example, a missing repoExtraDataPlatformResource key leaves the
            // course info set but the resource null.
            mPlatformCourseInfo = JsonMapperHolder.getMapper().readValue(platformCourseInfoJsonStr, PlatformCourseInfo.class);

            String platformResourceJsonStr = jo.getString("repoExtraDataPlatformResource");

            mPlatformResource = JsonMapperHolder.getMapper().readValue(platformResourceJsonStr, PlatformResource.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null for offline providers, which are built without a data layer.
     */
    public CourseDataLayer getDataLayer() {
        return mDataLayer;
    }

    public PlatformCourseInfo getPlatformCourseInfo() {
        return mPlatformCourseInfo;
    }

    public PlatformResource getPlatformResource() {
        return mPlatformResource;
    }

    /**
     * The online branch dereferences mPlatformResource, so an online provider built with a null
     * resource throws a NullPointerException here.
     */
    public DownloadTask getDownloadTask() {
        // 如果是离线的
        if (isOffline()) {
            return mDownloadTask;
        }

        // 如果是在线的
        return JsonMapperHolder.getDownloadTask(mPlatformResource.getType(), mPlatformResource.getResourceId());
    }

    public boolean isOffline() {
        return isOffline;
    }
}
