/*
 * Thin wrappers over the shared API client that return Observables for the caller to subscribe to.
 * Only getChapter adds work: a map step walks the returned chapter tree before the subscriber sees
 * it. Exam and course types come from the second client, getNetApi, and arrive wrapped in
 * BaseEntry.
 */
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** Course data from the server: a course, its chapter tree, and the exam and course types of a project. */
public class CourseApi {

    public static Observable<CourseInfo> getCourseInfo(long courseId) {
        return AppClient.INSTANCE.getApi().getCourseInfo(courseId);
    }

    /** The chapter tree; each resource is told the chapter it lies in. */
    public static Observable<Chapter> getChapter(long courseId) {
        // The map changes the tree in place and passes the same root object on.
        return AppClient.INSTANCE.getApi().getChapter(courseId).map(new Func1<Chapter, Chapter>() {
            @Override
            public Chapter call(Chapter root) {
                setCatalogIds(root);
                return root;
            }
        });
    }

    /**
     * Walks the tree depth-first and skips a null chapter. Each resource takes the catalog id of
     * the chapter that directly holds it, not the root's. For example, a root with catalog 1 holds
     * r1 and a child with catalog 2 holds r2, so r1 gets 1 and r2 gets 2.
     */
    private static void setCatalogIds(Chapter chapter) {
        if (chapter == null) {
            return;
        }
        if (chapter.getLessonResources() != null) {
            for (LessonResource resource : chapter.getLessonResources()) {
                resource.setCatalogId(chapter.getCatalogId());
            }
        }
        if (chapter.getChapters() != null) {
            for (Chapter child : chapter.getChapters()) {
                setCatalogIds(child);
            }
        }
    }

    public static Observable<List<LiveCourseSchedules>> getLiveSchedules(long uid, boolean live, boolean record, int size, int page) {
        return AppClient.INSTANCE.getApi().getLiveSchedulePage(uid, live, record, size, page);
    }

    public static Observable<BaseEntry<List<String>>> getExamTypes(int projectId) {
        return AppClient.INSTANCE.getNetApi().getExamTypes(projectId);
    }

    public static Observable<BaseEntry<List<String>>> getCourseTypes(int projectId) {
        return AppClient.INSTANCE.getNetApi().getCourseTypes(projectId);
    }
}
