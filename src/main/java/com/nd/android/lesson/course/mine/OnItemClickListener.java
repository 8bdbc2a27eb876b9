package com.nd.android.lesson.course.mine;

import android.view.View;

/** A tap on a list row at the adapter position. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
