/*
 * Binds recommended courses to rows with a title and a cover loaded through the universal
 * ImageLoader. The first entry of the cover list is shown; without one, the row's image is
 * cleared. A tap anywhere on the row passes its course to OnCourseClickListener.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The grid of recommended courses: cover and title; a tap opens the course. */
public class RecommendedCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCourseClickListener {
        void onCourseClick(CourseRecommended course);
    }

    private final Context context;
    private final List<CourseRecommended> courses;
    private final OnCourseClickListener listener;

    public RecommendedCourseAdapter(Context context, List<CourseRecommended> courses, OnCourseClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommended_course, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CourseRecommended course = courses.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_course_title)).setText(course.getTitle());
        // Null and empty cover lists both skip loading; only the first cover is ever shown.
        if (course.getCoverList() != null && !course.getCoverList().isEmpty()) {
            // The USER_FACE display options are used for course covers too.
            ImageLoader.getInstance().displayImage(course.getCoverList().get(0).getUrl(),
                    (ImageView) view.findViewById(R.id.iv_course_cover), ImageLoaderHelper.USER_FACE.getOptions());
        } else {
            ImageView cover = (ImageView) view.findViewById(R.id.iv_course_cover);
            // Cancelling the pending load and clearing the drawable keeps a recycled row from
            // showing, or later receiving, the previous course's cover.
            ImageLoader.getInstance().cancelDisplayTask(cover);
            cover.setImageDrawable(null);
        }
        // Rebound on each pass so a recycled row reports the course it now shows.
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
