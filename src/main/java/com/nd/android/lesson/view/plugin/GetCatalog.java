package com.nd.android.lesson.view.plugin;

import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.hy.android.commons.bridge.BridgeInvoker;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge (registered under this class's name) answering the catalog of the course being studied:
 * its root chapter first, then every chapter and resource in study order.
 */
public class GetCatalog implements BridgeInvoker.Bridge {

    private final Chapter root;

    private GetCatalog(Chapter root) {
        this.root = root;
    }

    /** Called by the study page once it has the course's chapter tree. */
    public static void setCatalog(Chapter root) {
        CourseDbHelper.saveChapter(root);
        BridgeInvoker.register(GetCatalog.class.getName(), new GetCatalog(root));
    }

    @Override
    public Object invoke(Object[] args) {
        List<Object> items = new ArrayList<>();
        items.add(root);
        add(root, items);
        return items;
    }

    private static void add(Chapter chapter, List<Object> items) {
        if (chapter.getLessonResources() != null) {
            items.addAll(chapter.getLessonResources());
        }
        if (chapter.getChapters() != null) {
            for (Chapter child : chapter.getChapters()) {
                items.add(child);
                add(child, items);
            }
        }
    }
}
