/*
 * Reads the local download database and course tables to describe what the current user has stored
 * offline. A download task is tied to a user and a course through its extraData column, which is
 * read as the uid, an underscore and the course id. The queries filter on the uid prefix and split
 * on the underscore to recover course ids. loadOfflineCourses joins per-course task counts with
 * stored CourseInfo rows; the other methods list course ids with tasks, list paused or failed task
 * ids, and record the last viewed position.
 */
package com.nd.android.lesson.access;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.UserLastView;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineCourseHelper {

    /**
     * 获取有下载任务的课程id
     */
    public static List<Long> loadDownloadedCourseIds() {
        long currentUid = AssistModule.INSTANCE.getUserState().getUserId();
        // Matches extraData values that begin with the uid; distinct drops repeated extraData
        // values, so identical values yield a single id.
        String courseExraDataSelect = "extraData LIKE '" + currentUid + "\\_%' ESCAPE '\\'";
        String sql = new Select("extraData").distinct().from(DownloadTask.class).where(courseExraDataSelect).toSql();
        Cursor downloadedCursor = Cache.openDatabase().rawQuery(sql, null);
        List<Long> downloadedCourseIdList = new ArrayList<>();
        try {
            while (downloadedCursor.moveToNext()) {
                String extra = downloadedCursor.getString(0);
                // Index 1 of the split is the course id, so extraData 7_42 adds 42. A value with
                // no second part, or one that is not a number, throws and ends the loop through
                // the catch below.
                downloadedCourseIdList.add(Long.valueOf((extra.split("_"))[1]));
            }
        } catch (Throwable e) {
            // 读取出错时返回已读取的结果
        } finally {
            downloadedCursor.close();
        }
        return downloadedCourseIdList;
    }

    /**
     * 获取离线时的已下载和正在下载的课程数目
     */
    public static List<EnrolmentsCourse> loadOfflineCourses() {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        String courseExraDataSelect = "extraData LIKE '" + uid + "\\_%' ESCAPE '\\'";
        // Unlike loadDownloadedCourseIds, this query has no distinct, so every task row is
        // counted.
        String sql = new Select("extraData").from(DownloadTask.class).where(courseExraDataSelect).toSql();

        //执行游标，获取所有已经下载和正在下载的课程id
        Cursor downloadedCursor = Cache.openDatabase().rawQuery(sql, null);
        // Maps course id to its number of download tasks. Rows 7_42, 7_42 and 7_9 give {42=2,
        // 9=1}, and each count becomes that course's resCount.
        Map<Long, Integer> countMap = new HashMap<>();
        // Stays null when no task matches, when the user has no stored CourseInfo row, or when an
        // error occurs before the list is built.
        List<EnrolmentsCourse> enrolmentsCourseList = null;
        try {
            while (downloadedCursor.moveToNext()) {
                String extra = downloadedCursor.getString(0);
                Long extraCourseId = Long.valueOf((extra.split("_"))[1]);
                if (countMap.get(extraCourseId) != null) {
                    int count = countMap.get(extraCourseId);
                    countMap.put(extraCourseId, count + 1);
                } else {
                    countMap.put(extraCourseId, 1);
                }
            }
            //循环所有课程ID，从数据库查出对应的课程信息
            if (countMap != null && countMap.size() > 0) {
                WhereCondition condition = new WhereCondition("uid", uid);
                // Loads all CourseInfo rows for the user and filters them in memory against
                // countMap, so a course that has tasks but no stored CourseInfo is left out.
                List<CourseInfo> courseLocaList = new Select().from(CourseInfo.class)
                        .where(condition.getSelection(), condition.getSelectionArgs()).execute();
                if (courseLocaList != null && courseLocaList.size() > 0) {
                    enrolmentsCourseList = new ArrayList<>();
                    //转换型
                    for (CourseInfo courseInfo : courseLocaList) {
                        if (countMap.get(courseInfo.getCourseId()) != null) {
                            EnrolmentsCourse enrolmentsCourse = new EnrolmentsCourse();
                            enrolmentsCourse.setUid(uid);
                            enrolmentsCourse.setCourseId(courseInfo.getCourseId());
                            enrolmentsCourse.setCourseTitle(courseInfo.getTitle());
                            enrolmentsCourse.setResCount(countMap.get(courseInfo.getCourseId()));
                            enrolmentsCourse.setUserLastView(courseInfo.getUserLastView());
                            List<Cover> coverList = courseInfo.getCovers();
                            // Cover url and id are copied one by one into the EnrolmentsCourse
                            // cover type; a course without covers gets no cover list set.
                            if (coverList != null && coverList.size() > 0) {
                                List<EnrolmentsCourse.CourseCovers> coversList = new ArrayList<>();
                                for (Cover cover : coverList
                                        ) {
                                    EnrolmentsCourse.CourseCovers courseCovers = new EnrolmentsCourse.CourseCovers();
                                    courseCovers.setUrl(cover.getUrl());
                                    courseCovers.setId(cover.getId());
                                    coversList.add(courseCovers);
                                }
                                enrolmentsCourse.setCourseCovers(coversList);
                            }
                            enrolmentsCourseList.add(enrolmentsCourse);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // 读取出错时返回已转换的结果
        } finally {
            downloadedCursor.close();
        }
        return enrolmentsCourseList;
    }


    /**
     * 获取因网络暂停或出错的下载任务id
     */
    public static List<Long> loadPausedCourseIds() {
        // Selects the current user's tasks whose status is pause-for-network,
        // pause-for-network-change or error, matching each status by its enum name string.
        String queryCondition = "(status = '" + DownloadStatus.STATUS_PAUSE_FOR_NETWORK.name()
                + "' or status = '"
                + DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE.name()
                + "' or status = '"
                + DownloadStatus.STATUS_ERROR.name()
                + "') and extraData LIKE '" + AssistModule.INSTANCE.getUserState().getUserId() + "\\_%' ESCAPE '\\'";
        List<DownloadTask> queueList = DownloadTaskDao.query(queryCondition, new Object[0]);
        List<Long> courseIds = null;
        if (queueList != null && queueList.size() > 0) {
            courseIds = new ArrayList<>();
            for (DownloadTask downloadTask : queueList) {
                // Each value added is the task's own id parsed with Long.valueOf, not the course
                // id taken from extraData.
                courseIds.add(Long.valueOf(downloadTask.getTaskId()));
            }
        }
        // Returns null rather than an empty list when no task matches.
        return courseIds;
    }

    /**
     * 对课程进行标记
     */
    public static void saveLastView(long courseId, int rate, String resTitle) {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // Finds the stored enrolled course by both the current uid and courseId; if no row
        // matches, nothing is saved.
        WhereCondition condition = new WhereCondition("uid", uid).and("courseId", courseId);
        EnrolmentsCourse localCourse = new Select().from(EnrolmentsCourse.class).
                where(condition.getSelection(), condition.getSelectionArgs()).executeSingle();
        if (localCourse != null) {
            // A new UserLastView replaces the old one, so only the percent and the resource title
            // are set on it.
            UserLastView userLastView = new UserLastView();
            userLastView.setCoursePercent(rate);
            userLastView.setResTitle(resTitle);
            localCourse.setUserLastView(userLastView);
            localCourse.save();
        }
    }

}
