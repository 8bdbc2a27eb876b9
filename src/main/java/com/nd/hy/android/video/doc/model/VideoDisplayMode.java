/*
 * Three display modes: video only, document only, or video and document side by side, as laid out
 * by VideoDocEntryPlugin.
 */
package com.nd.hy.android.video.doc.model;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 业务描述：视频的显示模式
 * <p/>
 */
public enum VideoDisplayMode {
    VIDEO, DOC, VIDEO_AND_DOC;

    VideoDisplayMode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
