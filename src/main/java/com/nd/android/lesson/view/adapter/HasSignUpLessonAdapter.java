/*
 * Binds enrolled courses to rows showing the title, the last viewed resource with its percentage,
 * and the offline resource count. The offline flag, set by the caller, only changes the row's
 * alpha during binding. Every row, dimmed or not, passes its course to OnCourseClickListener on
 * tap.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.UserLastView;

import java.util.List;

/** The enrolled courses: title and where the user was; offline, the courses without offline resources are dimmed. */
public class HasSignUpLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCourseClickListener {
        void onCourseClick(EnrolmentsCourse course);
    }

    private final Context context;
    private final List<EnrolmentsCourse> courses;
    private final OnCourseClickListener listener;
    /**
     * Read only while binding and not followed by a notify, so the caller must refresh the list
     * after changing it.
     */
    private boolean offline;

    public HasSignUpLessonAdapter(Context context, List<EnrolmentsCourse> courses, OnCourseClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_has_sign_up_lesson, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EnrolmentsCourse course = courses.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_course_title)).setText(course.getCourseTitle());
        UserLastView lastView = course.getUserLastView();
        TextView progress = (TextView) view.findViewById(R.id.tv_course_progress);
        // Without a UserLastView the progress line is hidden, and its text is only set when there
        // is one to show.
        progress.setVisibility(lastView == null ? View.GONE : View.VISIBLE);
        if (lastView != null) {
            progress.setText(context.getString(R.string.course_progress, lastView.getCoursePercent(), lastView.getResTitle()));
        }
        TextView offlineText = (TextView) view.findViewById(R.id.tv_offline_res);
        // The resource count is shown only for courses that have offline resources; its text is
        // set either way.
        offlineText.setVisibility(course.isHasOffLineCourseResource() ? View.VISIBLE : View.GONE);
        offlineText.setText(context.getString(R.string.offline_res_count, course.getResCount()));
        // Alpha is reset to 1 in every other case because views are recycled. For example, offline
        // without offline resources gives 0.5, while any course gives 1 when online.
        view.setAlpha(offline && !course.isHasOffLineCourseResource() ? 0.5f : 1f);
        // Dimmed rows still report taps; the listener decides what an unavailable course does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCourseClick(course);
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }
}
