/*
 * Removes two per-user cached objects: the current course's catalog name and the saved notes
 * filter. The user and course ids are read from AssistModule's user state at call time, so clear
 * has to run before either of them changes.
 */
package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/** Drops what is cached for the user's current package and course (catalogs, note filter). */
public final class CacheHelper {

    private CacheHelper() {
    }

    public static void clear() {
        int userId = AssistModule.INSTANCE.getUserState().getUserId();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        new ObjectCache<String, CatalogName>(AppHolder.getContext(), "CURRENT_COURSE_CATALOG_NAME", CatalogName.class)
                .remove("CURRENT_COURSE_CATALOG_NAME_" + userId);
        // This key has no separator before the course id: course 5 and user 12 give
        // "MY_NOTE_SELECTION_CONDITION5_12". It has to match the key the filter was written under,
        // or nothing is removed.
        new ObjectCache<String, MyNoteSelectionCondition>(AppHolder.getContext(), "MY_NOTE_SELECTION_CONDITION",
                MyNoteSelectionCondition.class).remove("MY_NOTE_SELECTION_CONDITION" + courseId + "_" + userId);
    }
}
