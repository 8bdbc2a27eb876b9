/*
 * Carries the server's current time as a Date, serializable so the whole object can be passed
 * along.
 */
package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;
import java.util.Date;

public class ServerTime implements Serializable {
    private Date now;

    public Date getNow() {
        return now;
    }

    public void setNow(Date now) {
        this.now = now;
    }
}
