package com.nd.android.lesson.db;

import com.activeandroid.query.Select;
import com.activeandroid.query.Delete;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.util.List;

/** Reads the courses stored for the signed-in user. */
public final class CourseDbHelper {

    private CourseDbHelper() {
    }

    /** The stored course, or null when it was never stored for this user. */
    public static CourseInfo getCourseInfo(long courseId) {
        return new Select().from(CourseInfo.class)
                .where("uid = ? AND courseId = ?", AssistModule.INSTANCE.getUserState().getUserId(), courseId)
                .executeSingle();
    }

    /** The study progress kept here for the resource and not yet uploaded, or null. */
    public static NativeStudyProgress getProgress(long courseId, long resId) {
        return new Select().from(NativeStudyProgress.class)
                .where("courseId = ? AND resId = ?", courseId, resId)
                .executeSingle();
    }

    /** Keeps the progress until it is uploaded, replacing the one kept for the same resource. */
    public static void saveProgress(StudyProgress progress, long updateTime) {
        NativeStudyProgress item = getProgress(progress.getCourseId(), progress.getResId());
        if (item == null) {
            item = new NativeStudyProgress();
        }
        item.setProgress(progress, updateTime);
        item.save();
    }

    public static List<NativeStudyProgress> getAllProgress() {
        return new Select().from(NativeStudyProgress.class).execute();
    }

    public static void clearProgress() {
        new Delete().from(NativeStudyProgress.class).execute();
    }

    /** The chapter (catalog) of the course being studied, as GetCatalog last kept it; null if none. */
    public static Chapter getChapter(long catalogId) {
        return chapters().get(catalogId);
    }

    public static void saveChapter(Chapter chapter) {
        chapters().put(chapter.getCatalogId(), chapter);
    }

    private static ObjectCache<Long, Chapter> chapters() {
        return new ObjectCache<>(AppHolder.getContext(), "lesson_chapters", Chapter.class);
    }
}
