/*
 * Reader Page that also carries a duration, kept as a nullable Integer so an unset duration reads
 * as null rather than zero; the page is Serializable.
 */
package com.nd.hy.android.video.doc.model;

import com.nd.hy.android.reader.core.model.Page;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;

/**
 * 业务描述：文档阅读中封装的一个Page定义
 * <p/>
 */
public class VideoDocPage extends Page implements Serializable {
    private Integer mDuration;

    public VideoDocPage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setDuration(Integer duration){
        mDuration = duration;
    }

    public Integer getDuration(){
        return mDuration;
    }
}
