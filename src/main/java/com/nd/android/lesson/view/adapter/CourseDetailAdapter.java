/*
 * Renders the course detail tab from a mixed list. Teacher items become teacher rows, and strings
 * equal to one of two section titles become header rows. Every other item is a text row, which
 * binding fills from CourseInfo or SimpleCourse details or from the string itself.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.model.Teacher;

import java.util.List;

/**
 * The course detail list: the course (its details text), section headers, the related info text
 * and the teachers. A string is a header when it is one of the two section titles.
 */
public class CourseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_TEACHER = 2;

    private final Context context;
    private final List<Object> items;

    public CourseDetailAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Teacher) {
            return TYPE_TEACHER;
        }
        // The titles come from resources on each call and are compared by value. Any text item
        // that reads exactly like the relate_info or teacher_intro title is therefore typed as a
        // header.
        boolean header = context.getString(R.string.relate_info).equals(item)
                || context.getString(R.string.teacher_intro).equals(item);
        return header ? TYPE_HEADER : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and text layouts must have a TextView as their root, because binding casts
        // itemView directly.
        int layout = viewType == TYPE_HEADER ? R.layout.item_course_detail_header
                : viewType == TYPE_TEACHER ? R.layout.item_course_detail_teacher : R.layout.item_course_detail_text;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches are tried in order. An item of any class other than Teacher, CourseInfo,
        // SimpleCourse or String reaches the String cast and throws.
        Object item = items.get(position);
        View view = holder.itemView;
        if (item instanceof Teacher) {
            Teacher teacher = (Teacher) item;
            ((TextView) view.findViewById(R.id.tv_teacher_name)).setText(teacher.getName());
            ((TextView) view.findViewById(R.id.tv_teacher_intro)).setText(teacher.getIntro());
        } else if (item instanceof CourseInfo) {
            ((TextView) view).setText(((CourseInfo) item).getDetails());
        } else if (item instanceof SimpleCourse) {
            ((TextView) view).setText(((SimpleCourse) item).getDetails());
        } else {
            ((TextView) view).setText((String) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
