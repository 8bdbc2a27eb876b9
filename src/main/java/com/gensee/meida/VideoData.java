/*
 * Carries either a raw frame or a control command between producers and the encoder's worker
 * thread. cmd selects what the worker does; width, height, fps and bitRate describe a frame or a
 * requested encoder setup, and flag carries per-frame markers such as 3 for a sync-frame request.
 * The constructors fill different subsets of fields, and the rest keep Java defaults of zero or
 * null.
 */
package com.gensee.meida;

import com.nd.sdp.imapp.fix.Hack;

public class VideoData {
    /**
     * Command codes read by the encoder loop: rebuild, release, or encode one frame.
     */
    public static final int CMD_ENCODER_CREATE = 1;
    public static final int CMD_ENCODER_DESTROTY = 2;
    public static final int CMD_ENCODER_ENCODE = 3;

    /**
     * Fields are protected so classes in this package read and write them directly.
     */
    protected long userId;
    protected byte[] data;
    protected int length;
    protected int cmd;
    protected int width;
    protected int height;
    protected int displayW;
    protected int displayH;
    /**
     * For encode commands, 3 asks for a sync frame.
     */
    protected int flag;
    protected int bitRate;
    protected int fps;

    /**
     * Frame constructor used for encode commands, with flag set from the caller's index.
     */
    public VideoData(byte[] data, int width, int height, long userId, int length, int cmd, int flag) {
        this.data = data;
        this.userId = userId;
        this.length = length;
        this.cmd = cmd;
        this.width = width;
        this.height = height;
        this.flag = flag;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Display-size variant; leaves cmd at 0, which matches no encoder command.
     */
    public VideoData(byte[] data, long userId, int width, int height, int displayW, int displayH) {
        this.data = data;
        this.userId = userId;
        this.width = width;
        this.height = height;
        this.displayW = displayW;
        this.displayH = displayH;
    }

    public VideoData(byte[] data, int length, int flag, int cmd) {
        this.data = data;
        this.length = length;
        this.flag = flag;
        this.cmd = cmd;
    }

    /**
     * Bare command; the caller sets size, rate and bitrate on the fields afterwards.
     */
    public VideoData(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "VideoData [userId=" + userId + ", length=" + length + ", cmd=" + cmd + ", width=" + width + ", height=" + height + ", flag=" + flag + "]";
    }

    public byte[] getData() {
        return data;
    }

    public long getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDisplayW() {
        return displayW;
    }

    public int getDisplayH() {
        return displayH;
    }

}
