/*
 * Shows a course's evaluations from one mixed list, sorting each item by its class in both
 * getItemViewType and onBindViewHolder. A CourseTotalEvaluate becomes the summary row, a
 * CourseEvaluate an evaluation row, and anything else the add row. onCreateViewHolder only
 * inflates the layout for the type. Binding looks up the child views again each time. No tap acts
 * here: the follow-up link and the add row both call OnCommentActionListener, passing either the
 * evaluation's id or 0.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.view.widget.BigStarView;
import com.nd.android.lesson.view.widget.StarView;

import java.util.List;

/**
 * The evaluations list: the summary first, then the evaluations, and the marker 2 as the row that
 * asks for the user's own. Adding a follow-up to the user's evaluation, or writing one (id 0), goes
 * to the listener.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the id of the evaluation to extend, or 0 for a new one. This matches
     * CommentEditDialogFragment, where an EVALUATE_ID of 0 selects a new evaluation and any other
     * value a follow-up.
     */
    public interface OnCommentActionListener {
        void onEvaluateAction(int evaluateId);
    }

    private static final int TYPE_TOTAL = 0;
    private static final int TYPE_EVALUATE = 1;
    private static final int TYPE_ADD = 2;

    private final Context context;
    /**
     * The caller's list is kept as given and read on every call, so the caller must notify the
     * adapter after changing it.
     */
    private final List<Object> items;
    private final OnCommentActionListener listener;

    public CommentAdapter(Context context, List<Object> items, OnCommentActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof CourseTotalEvaluate) {
            return TYPE_TOTAL;
        }
        // Anything that is neither a summary nor an evaluation falls through to TYPE_ADD. Keep
        // these checks in the same order as the branches in onBindViewHolder, or a row's layout
        // and its binding will disagree.
        return item instanceof CourseEvaluate ? TYPE_EVALUATE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TOTAL ? R.layout.item_comment_total
                : viewType == TYPE_EVALUATE ? R.layout.item_comment : R.layout.item_comment_add;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. It caches no
        // child views, which is why binding calls findViewById on each pass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object item = items.get(position);
        if (item instanceof CourseTotalEvaluate) {
            CourseTotalEvaluate total = (CourseTotalEvaluate) item;
            ((BigStarView) view.findViewById(R.id.bsv_total_score)).setScore(total.getScore());
            ((TextView) view.findViewById(R.id.tv_total_score)).setText(
                    context.getString(R.string.evaluate_total, total.getScore(), total.getCount()));
        } else if (item instanceof CourseEvaluate) {
            final CourseEvaluate evaluate = (CourseEvaluate) item;
            ((TextView) view.findViewById(R.id.tv_name)).setText(evaluate.getNickName());
            ((StarView) view.findViewById(R.id.sv_score)).setScore(evaluate.getScore());
            ((TextView) view.findViewById(R.id.tv_content)).setText(evaluate.getContent());
            ((TextView) view.findViewById(R.id.tv_date)).setText(evaluate.getCreateTime());
            // Visibility is set in both directions on every bind because rows are recycled. A row
            // that last showed a follow-up must hide it for an evaluation without one.
            TextView addition = (TextView) view.findViewById(R.id.tv_additional_evaluate);
            addition.setVisibility(evaluate.isHasAddition() ? View.VISIBLE : View.GONE);
            addition.setText(context.getString(R.string.additional_comment_tag, evaluate.getAdditionalContent()));
            TextView reply = (TextView) view.findViewById(R.id.tv_reply_content);
            reply.setVisibility(evaluate.isHasExplain() ? View.VISIBLE : View.GONE);
            reply.setText(context.getString(R.string.admin_reply_content) + evaluate.getExplainContent());
            View addAddition = view.findViewById(R.id.tv_input_hint);
            // Calling equals on the literal keeps a null type from throwing. Only evaluations of
            // this type offer the follow-up link, and only while they have no follow-up yet.
            boolean mine = "MY_COURSEEVALUATE_TYPE".equals(evaluate.getCourseEvaluteType());
            addAddition.setVisibility(mine && !evaluate.isHasAddition() ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind so a recycled row reports the id of the
            // evaluation it now shows. A GONE link receives no clicks.
            addAddition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEvaluateAction(evaluate.getId());
                }
            });
        } else {
            // The whole add row is clickable and reports 0, the id that stands for writing a new
            // evaluation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEvaluateAction(0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
