/*
 * Holds one image frame (size, raw bytes, format code); update overwrites every field in place, so
 * one instance can be reused from frame to frame.
 */
package com.gensee.as;

import com.gensee.utils.GenseeLog;
import com.nd.sdp.imapp.fix.Hack;

public class AsDataInfo {

    public int width;
    public int height;
    public byte[] data;
    public int format;

    public AsDataInfo(int width, int height, byte[] data,int format) {
        super();
        update(width, height,data,format);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void update(int width, int height, byte[] data,int format) {
        this.width = width;
        this.height = height;
        // Keeps the caller's array reference, so later writes to that array show through here.
        this.data = data;
        GenseeLog.d("AsDataInfo ","update"+data);
        this.format =format;
    }

}
