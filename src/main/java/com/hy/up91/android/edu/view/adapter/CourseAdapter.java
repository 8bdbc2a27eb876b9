/*
 * Flattens a list of courses or specials into the rows the RecyclerView shows, putting the open
 * special's courses right after that special. Both setData overloads rebuild rows and notify a
 * full change. Binding reads only rows, so items and openSpecial reach the screen only through
 * buildRows. Taps go to the listener from setListener: a special row reports itself, and a course
 * row reports the course together with the special open at that moment.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The course switcher's list: courses, or specials with the chosen special's courses under it.
 * The course being studied is shown in bold.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.Holder> {

    /**
     * onCourseSelected also gets openSpecial, which stays null until setData(Special, List) has
     * been called.
     */
    public interface OnCourseSelectListener {
        void onSpecialSelected(Special special);

        void onCourseSelected(Course course, Special special);
    }

    private final Context context;
    private List<?> items;
    /**
     * Matched to items by package id, not by identity. setData(List) does not clear it, so a new
     * list holding a special with the same id comes up with it open.
     */
    private Special openSpecial;
    private final List<Object> rows = new ArrayList<>();
    private OnCourseSelectListener listener;

    public CourseAdapter(List<?> items, Context context) {
        this.context = context;
        setData(items);
    }

    public void setListener(OnCourseSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<?> items) {
        this.items = items;
        buildRows();
    }

    /** Opens the special with its courses. */
    public void setData(Special special, List<Course> courses) {
        openSpecial = special;
        special.setChildNodes(courses);
        buildRows();
    }

    /**
     * For example, items [S1, S2] with S2 open over courses [C1, C2] give rows [S1, S2, C1, C2].
     * Only one special can be open, since openSpecial is a single field.
     */
    private void buildRows() {
        rows.clear();
        for (Object item : items) {
            rows.add(item);
            if (item instanceof Special && openSpecial != null
                    && ((Special) item).getPackageId() == openSpecial.getPackageId() && openSpecial.getChildNodes() != null) {
                rows.addAll(openSpecial.getChildNodes());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_edu_course, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Object row = rows.get(position);
        if (row instanceof Special) {
            holder.title.setText(((Special) row).getTitle());
            // The typeface is set on every bind because holders are reused, so a bold course row
            // must not pass its style on to another row.
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.itemView.setOnClickListener(v -> listener.onSpecialSelected((Special) row));
        } else {
            final Course course = (Course) row;
            holder.title.setText(course.getTitle());
            holder.title.setTypeface(null, course.getCourseId() == UserStudyRecord.getCurrentCourseId()
                    ? Typeface.BOLD : Typeface.NORMAL);
            holder.itemView.setOnClickListener(v -> listener.onCourseSelected(course, openSpecial));
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_course_title);
        }
    }
}
