/*
 * Binds a mixed list in which String rows show plain text and note rows show content and time and
 * open the exercise screen. questionIds, replaceable through setQuestionIds, is read at tap time
 * to build the exercise arguments.
 */
package com.hy.up91.android.edu.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.up591.android.R;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes list: a summary line (a String) first, then the notes. Tapping a note opens the noted
 * questions at that note's question.
 */
public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.Holder> {

    private final Context context;
    private final List<Object> items;
    /**
     * Read only when a note is tapped, so setQuestionIds takes effect without a rebind.
     */
    private List<Integer> questionIds;

    public NoteListAdapter(Context context, List<Object> items, List<Integer> questionIds) {
        this.context = context;
        this.items = items;
        this.questionIds = questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_edu_note, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            holder.content.setText((String) item);
            // Holders are reused between both row kinds, so this branch hides the time and drops
            // any click listener a note row left behind.
            holder.time.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final NoteWithCat.MyNote note = (NoteWithCat.MyNote) item;
        holder.content.setText(note.getContent());
        holder.time.setVisibility(View.VISIBLE);
        holder.time.setText(note.getCreateTime());
        holder.itemView.setOnClickListener(v -> {
            Bundle params = new Bundle();
            // Copied into an ArrayList, the type putIntegerArrayList takes.
            params.putIntegerArrayList("QUESTION_IDS", new ArrayList<>(questionIds));
            // A question id that is not in the list gives -1, which max turns into 0, so the
            // exercise opens at the first question.
            params.putInt("QUESTION_POSITION", Math.max(0, questionIds.indexOf(note.getQuestionId())));
            // The context must be an Activity for this cast.
            ExerciseLauncher.start((Activity) context, params);
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        Holder(View view) {
            super(view);
            content = view.findViewById(R.id.tv_note_content);
            time = view.findViewById(R.id.tv_note_time);
        }
    }
}
