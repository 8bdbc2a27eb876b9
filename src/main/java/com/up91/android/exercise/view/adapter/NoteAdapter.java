/*
 * Binds notes to rows and sends each like tap to one of two listeners the host sets. Each bind
 * sets author, text, like count and background, and shows the like view only for "OTHER_NOTE_TYPE"
 * notes. A guest's tap goes to the login listener and anyone else's to the digg listener; the
 * adapter itself changes no counts.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

/**
 * Notes on a question: author and text, and for others' notes their likes, which a tap gives or
 * takes back (guests are asked to sign in). The like view is tagged with the author's id.
 */
public class NoteAdapter extends BaseAdapter {

    public interface NoteDiggListener {
        void onNoteDigg(Note note);
    }

    public interface NoteLoginListener {
        void onNeedLogin();
    }

    private final Context context;
    /**
     * Typed as Object, but getView casts every item to Note, so each item must be a Note.
     */
    private final List<Object> items;
    private NoteDiggListener noteDiggListener;
    private NoteLoginListener noteLoginListener;

    public NoteAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Either listener may stay null; a tap in that case then does nothing.
     */
    public void setNoteDiggListener(NoteDiggListener listener) {
        this.noteDiggListener = listener;
    }

    public void setNoteLoginListener(NoteLoginListener listener) {
        this.noteLoginListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, so every field and the listener are set again below and no
        // state from another note stays.
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_note, null);
        }
        final Note note = (Note) items.get(position);
        ((TextView) view.findViewById(R.id.tv_note_user)).setText(note.getUserName());
        ((TextView) view.findViewById(R.id.tv_note_content)).setText(note.getContent());
        TextView zan = (TextView) view.findViewById(R.id.tv_note_zan);
        // The tag is the author's id, not the note's.
        zan.setTag(note.getUserId());
        zan.setText(String.valueOf(note.getDigCount()));
        // The clicked background shows that the current user already liked this note.
        zan.setBackgroundResource(note.isHasUserDigg() ? R.drawable.ic_note_zan_click : R.drawable.ic_note_zan_normal);
        zan.setVisibility("OTHER_NOTE_TYPE".equals(note.getNoteType()) ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener that captures this row's note, replacing the previous one.
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so signing in meanwhile takes effect without a rebind.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    if (noteLoginListener != null) {
                        noteLoginListener.onNeedLogin();
                    }
                } else if (noteDiggListener != null) {
                    noteDiggListener.onNoteDigg(note);
                }
            }
        });
        return view;
    }
}
