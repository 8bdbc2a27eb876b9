/*
 * A dialog that prefills an edit box with the passed note text. On save, it sends the trimmed text
 * with the course id and question id as a SaveNoteRequest. Success posts both events and dismisses
 * the dialog. Failure shows the error and keeps the dialog open, so the user can try again.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveNoteRequest;
import com.up91.android.exercise.service.model.Note;

/**
 * Writes the user's note on a question (or rewrites the one they have); saving posts "UPDATE_NOTE",
 * and the sticky "EDIT_MY_NOTE_SUCCESS" the notes screen refreshes on.
 */
public class NoteEditDialogFragment extends AssistDialogFragment {
    /**
     * Set in afterCreate and read by save, so the save button works only once the view has been
     * built.
     */
    private EditText contentEdit;

    public static NoteEditDialogFragment newInstance(String content, int courseId, int questionId, boolean isFirst) {
        NoteEditDialogFragment fragment = new NoteEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("NOTE_CONTENT", content);
        args.putInt("COURSE_ID", courseId);
        args.putInt("QUESTION_ID", questionId);
        args.putBoolean("IS_FIRST", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_note_edit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        contentEdit = findView(R.id.et_note_content);
        // A null NOTE_CONTENT leaves the box empty.
        contentEdit.setText(getArguments().getString("NOTE_CONTENT"));
        findView(R.id.tv_note_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimming makes whitespace-only input count as empty, and the saved note has no leading
        // or trailing spaces.
        String content = contentEdit.getText().toString().trim();
        // An empty note is refused locally with a message; no request is sent and the dialog stays
        // open.
        if (content.isEmpty()) {
            showMessage(R.string.note_empty);
            return;
        }
        postAction(new SaveNoteRequest(getArguments().getInt("COURSE_ID"), getArguments().getInt("QUESTION_ID"), content),
                new RequestCallback<Note>() {
                    @Override
                    public void onSuccess(Note note) {
                        EventBus.post("UPDATE_NOTE");
                        // Being sticky, this event stays on the bus, so a notes screen that
                        // registers afterwards still receives it.
                        EventBus.postSticky("EDIT_MY_NOTE_SUCCESS", null);
                        // Lets the callback close the dialog even if it arrives after the host has
                        // saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }
}
