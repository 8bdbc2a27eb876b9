/*
 * Lists a course's chapter tree as an indented list of titles in a ListView built in code. The
 * rows list holds the Chapter or LessonResource behind each adapter string, so the position of a
 * tap maps straight to its object. The tree comes from CourseStudyActivity.getChapter when the
 * activity is created, and again through showChapter when the activity loads or refreshes the
 * course. Taps and long presses on resources go back to the activity; chapter rows do nothing.
 */
package com.nd.android.lesson.view.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The study page's catalog tab: each chapter's title followed by its resources; a tap on a
 * resource, or a long press (its menu), goes to the study page.
 */
public class StudyCatalogFragment extends Fragment {

    /**
     * Runs parallel to the adapter: entry i is the object behind the list's row i, so every
     * adapter.add must be matched by a rows.add.
     */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a chapter title row is ignored.
                if (rows.get(position) instanceof LessonResource) {
                    ((CourseStudyActivity) getActivity()).onResourceClick((LessonResource) rows.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (rows.get(position) instanceof LessonResource) {
                    ((CourseStudyActivity) getActivity()).onResourceLongClick((LessonResource) rows.get(position));
                    // Consuming the long press stops it from also acting as a tap.
                    return true;
                }
                // A long press on a chapter row is left unhandled.
                return false;
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity only pushes chapters to catalog fragments whose view exists, so a tree
        // loaded before this view was built is fetched here.
        showChapter(((CourseStudyActivity) getActivity()).getChapter());
    }

    public void showChapter(Chapter root) {
        // Both lists are cleared so that a refresh rebuilds the list instead of appending to it.
        rows.clear();
        adapter.clear();
        // The root's own title is not listed; its direct resources come first, indented one level.
        if (root != null && root.getLessonResources() != null) {
            for (LessonResource resource : root.getLessonResources()) {
                rows.add(resource);
                adapter.add("    " + resource.getTitle());
            }
        }
        if (root != null && root.getChapters() != null) {
            for (Chapter chapter : root.getChapters()) {
                rows.add(chapter);
                adapter.add(chapter.getTitle());
                if (chapter.getLessonResources() != null) {
                    for (LessonResource resource : chapter.getLessonResources()) {
                        rows.add(resource);
                        adapter.add("    " + resource.getTitle());
                    }
                }
                // Sub-chapters start one level deeper. A top chapter has no indent, its resources
                // and sub-chapters four spaces, and their resources eight.
                addSubChapters(chapter, "    ");
            }
        }
    }

    /**
     * Walks the tree depth-first, adding each chapter's resources before its sub-chapters and
     * adding four spaces of indent per level.
     */
    private void addSubChapters(Chapter parent, String indent) {
        if (parent.getChapters() == null) {
            return;
        }
        for (Chapter chapter : parent.getChapters()) {
            rows.add(chapter);
            adapter.add(indent + chapter.getTitle());
            if (chapter.getLessonResources() != null) {
                for (LessonResource resource : chapter.getLessonResources()) {
                    rows.add(resource);
                    adapter.add(indent + "    " + resource.getTitle());
                }
            }
            addSubChapters(chapter, indent + "    ");
        }
    }
}
