/*
 * ActiveAndroid table row holding one timestamp, which Jackson maps from the JSON field
 * last_upload_time; the constructor only has a Boolean.FALSE branch that never runs.
 */
package com.nd.hy.android.error.log.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

@Table(name = "UploadTime")
public class UploadTime extends Model {


    @Column(name = "last_upload_time")
    @JsonProperty("last_upload_time")
    public long  lastUploadTime;

    public UploadTime() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
