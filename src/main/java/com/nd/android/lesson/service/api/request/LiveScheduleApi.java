/*
 * Fetches live course schedules from the remote API and keeps a per-user local copy in the
 * ActiveAndroid table. fetchSchedules returns the server list as is, while syncSchedules downloads
 * the current user's list and marks each entry with status 1 and the user id. It carries over the
 * alarm flag from local rows with the same live id, then saves the batch under that uid. A null or
 * empty reply deletes that user's rows instead.
 */
package com.nd.android.lesson.service.api.request;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.DbModelSaver;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleApi {

    /**
     * 拉取直播课程安排列表
     *
     * @throws BizException
     */
    public static ArrayList<LiveCourseSchedules> fetchSchedules(int type) throws BizException {
        // The first argument is always Integer.MAX_VALUE; only the type changes between calls.
        return AppClient.INSTANCE.getApi().getLiveSchedules(Integer.MAX_VALUE, type);
    }

    /**
     * 同步直播课程安排列表，无数据时清除当前用户的本地记录
     *
     * @throws BizException
     */
    public static void syncSchedules(int type) throws BizException {
        ArrayList<LiveCourseSchedules> items = AppClient.INSTANCE.getApi().getUserLiveSchedules(type);
        if (items != null && items.size() > 0) {
            WhereCondition cond = new WhereCondition(
                    "uid",
                    "" + AssistModule.INSTANCE.getUserState().getUserId());

            // Local rows are read before saving so that alarm flags the user already set survive
            // the overwrite below.
            List<LiveCourseSchedules> queryItem = new Select().from(LiveCourseSchedules.class)
                    .where(cond.getSelection(), cond.getSelectionArgs())
                    .execute();
            for (LiveCourseSchedules s : items) {
                s.setStatus(1);
                s.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                // 保留本地已设置的提醒状态
                if (queryItem != null && queryItem.size() > 0) {
                    // Linear scan for each downloaded item, so the cost is items times local rows;
                    // if several local rows share a live id, the last match wins.
                    for (int i = 0; i < queryItem.size(); i++) {
                        if (s.getLiveId() == queryItem.get(i).getLiveId()) {
                            s.setIsSetAlarm(queryItem.get(i).isSetAlarm());
                        }
                    }
                }
            }
            // The saver gets the same uid clause used for the read above.
            DbModelSaver<LiveCourseSchedules> dba = new DbModelSaver<>(LiveCourseSchedules.class, cond.getSelection(), cond.getSelectionArgs());
            dba.save(items);
        } else {
            new Delete().from(LiveCourseSchedules.class)
                    .where("uid = ?", AssistModule.INSTANCE.getUserState().getUserId())
                    .execute();
        }
    }

}
