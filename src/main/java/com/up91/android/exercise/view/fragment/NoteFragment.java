/*
 * A dialog that lists the notes on one question. afterCreate requests them with a NoteListRequest
 * built from the question id and 0, then fills the list view with a NoteAdapter.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.NoteListRequest;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.view.adapter.NoteAdapter;

import java.util.ArrayList;
import java.util.List;

/** All notes on a question. */
public class NoteFragment extends AssistDialogFragment {

    public static NoteFragment newInstance(int courseId, int questionId) {
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putInt("COURSE_ID", courseId);
        args.putInt("QUESTION_ID", questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_note_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        final ListView list = findView(R.id.lv_note_all);
        postAction(new NoteListRequest(getArguments().getInt("QUESTION_ID"), 0), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult result) {
                // The reply can arrive after the dialog has left its activity, so a null activity
                // skips the update; a null result or null list also leaves the view empty, with no
                // message.
                if (getActivity() != null && result != null && result.getNoteList() != null) {
                    // The notes are copied into a List<Object>, the element type the adapter is
                    // built with here.
                    List<Object> notes = new ArrayList<Object>(result.getNoteList());
                    list.setAdapter(new NoteAdapter(getActivity(), notes));
                }
            }

            @Override
            public void onFail(RequestError error) {
                // A failure only shows a message; the dialog stays open with an empty list.
                showMessage(error.getMessage());
            }
        });
    }
}
