/*
 * Carries extra settings for initialization: phone support, automatic recording on the server,
 * limits on camera image size and frame rate, and limits on file sharing. It is a plain mutable
 * holder. The full constructor sets all eight fields, the no-argument one leaves them at Java
 * defaults (false and 0), and each field has a getter and setter with no validation. toString
 * lists every field, which makes the whole set easy to log.
 */
package com.gensee.routine;

import com.nd.sdp.imapp.fix.Hack;

public class ExtraInitParam {

    /**
     * 手机支持
     */
    private boolean enablePhoneSupport;
    /**
     * 服务器端自动录制
     */
    private boolean autoRecordOnServer;

    /**
     * 视频设备图像最大高宽
     */
    private int videoMaxWidth;
    /**
     * Paired with videoMaxWidth under the comment above; neither value is checked here, so 0 or
     * negative values are stored as given.
     */
    private int videoMaxHeight;
    /**
     * 视频帧率限制
     */
    private int videoMaxFps;

    /**
     * 视频是否根据情况自动调节帧率
     */
    private boolean videoAutoFps;

    /**
     * 限制传送文件数量
     */
    private int fileshareMaxFileQuantity;

    /**
     * 限制传送文件大小
     */
    private int fileshareMaxSizePerFile;

    /**
     * Every option starts as false or 0; set the needed ones through the setters.
     */
    public ExtraInitParam() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Arguments follow the field order. Width comes before height and the quantity limit before
     * the per-file size limit; each pair is two ints, so swapped values would compile without
     * warning.
     */
    public ExtraInitParam(boolean enablePhoneSupport, boolean autoRecordOnServer, int videoMaxWidth, int videoMaxHeight,
                          int videoMaxFps, boolean videoAutoFps, int fileshareMaxFileQuantity,
                          int fileshareMaxSizePerFile) {
        this.enablePhoneSupport = enablePhoneSupport;
        this.autoRecordOnServer = autoRecordOnServer;
        this.videoMaxWidth = videoMaxWidth;
        this.videoMaxHeight = videoMaxHeight;
        this.videoMaxFps = videoMaxFps;
        this.videoAutoFps = videoAutoFps;
        this.fileshareMaxFileQuantity = fileshareMaxFileQuantity;
        this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
    }

    public boolean isEnablePhoneSupport() {
        return enablePhoneSupport;
    }

    public void setEnablePhoneSupport(boolean enablePhoneSupport) {
        this.enablePhoneSupport = enablePhoneSupport;
    }

    public boolean isAutoRecordOnServer() {
        return autoRecordOnServer;
    }

    public void setAutoRecordOnServer(boolean autoRecordOnServer) {
        this.autoRecordOnServer = autoRecordOnServer;
    }

    public int getVideoMaxWidth() {
        return videoMaxWidth;
    }

    /**
     * No range check in this or any other setter; the value is stored exactly as passed.
     */
    public void setVideoMaxWidth(int videoMaxWidth) {
        this.videoMaxWidth = videoMaxWidth;
    }

    public int getVideoMaxHeight() {
        return videoMaxHeight;
    }

    public void setVideoMaxHeight(int videoMaxHeight) {
        this.videoMaxHeight = videoMaxHeight;
    }

    public int getVideoMaxFps() {
        return videoMaxFps;
    }

    public void setVideoMaxFps(int videoMaxFps) {
        this.videoMaxFps = videoMaxFps;
    }

    public boolean isVideoAutoFps() {
        return videoAutoFps;
    }

    public void setVideoAutoFps(boolean videoAutoFps) {
        this.videoAutoFps = videoAutoFps;
    }

    public int getFileshareMaxFileQuantity() {
        return fileshareMaxFileQuantity;
    }

    /**
     * A value of 0 is kept as 0; this class gives it no special meaning.
     */
    public void setFileshareMaxFileQuantity(int fileshareMaxFileQuantity) {
        this.fileshareMaxFileQuantity = fileshareMaxFileQuantity;
    }

    public int getFileshareMaxSizePerFile() {
        return fileshareMaxSizePerFile;
    }

    public void setFileshareMaxSizePerFile(int fileshareMaxSizePerFile) {
        this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
    }

    @Override
    public String toString() {
        // Lists every field, so a field added later needs adding here too for the log output to
        // stay complete.
        return "ExtraInitParam [enablePhoneSupport=" + enablePhoneSupport + ", autoRecordOnServer=" + autoRecordOnServer
                + ", videoMaxWidth=" + videoMaxWidth + ", videoMaxHeight=" + videoMaxHeight + ", videoMaxFps="
                + videoMaxFps + ", videoAutoFps=" + videoAutoFps + ", fileshareMaxFileQuantity="
                + fileshareMaxFileQuantity + ", fileshareMaxSizePerFile=" + fileshareMaxSizePerFile + "]";
    }


}
