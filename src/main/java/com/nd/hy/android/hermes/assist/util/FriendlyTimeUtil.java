/*
 * Turns a past millisecond time into text, measured against the server-corrected clock from
 * UserHelper and chosen by whole minutes elapsed.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.UserHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A past time as people say it: just now, minutes or hours ago, else its date. */
public final class FriendlyTimeUtil {

    private FriendlyTimeUtil() {
    }

    public static String format(Context context, long time) {
        // Integer division truncates, so 119 seconds ago is 1 minute. A future time gives a
        // negative count and reads as just now.
        long minutes = (UserHelper.getInstance().getCurrentTime() - time) / 60000;
        if (minutes < 1) {
            return context.getString(R.string.assist_just_now);
        }
        if (minutes < 60) {
            return context.getString(R.string.assist_minutes_ago, minutes);
        }
        if (minutes < 24 * 60) {
            // Whole hours, so 150 minutes reads as 2 hours.
            return context.getString(R.string.assist_hours_ago, minutes / 60);
        }
        // From 1440 minutes on, the date is shown, formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
