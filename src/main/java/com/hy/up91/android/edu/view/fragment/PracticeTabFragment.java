/*
 * Fills one ListView in two steps. A first request lists every section, taken from each chapter's
 * children, and only on its success a second request appends the course's papers, races and smart
 * practice. catalogs and entries hold what the rows stand for in the same order, so a position
 * below catalogs.size() is a section and the rest index into entries. open turns a tap into the
 * matching ExerciseLauncher call.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.action.RefreshQuestionRequest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.action.PracticeEntriesRequest;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * The "practice" tab: the bank's sections, then its papers, the current race and smart practice,
 * each opened through ExerciseLauncher (a section as its brush practice).
 */
public class PracticeTabFragment extends AssistFragment {

    private final List<AnswerSpreadData> catalogs = new ArrayList<>();
    private final List<Object> entries = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edu_practice;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        final ListView list = findView(R.id.lv_practice);
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
        // A failure of either request is only shown as a message, and the list keeps whatever it
        // had got so far.
        postAction(new RefreshQuestionRequest(0, 2, 0), new RequestCallback<RefreshQuestion>() {
            @Override
            public void onSuccess(RefreshQuestion result) {
                List<String> rows = new ArrayList<>();
                for (AnswerSpreadData chapter : result.getAnswerSpreadData().getChildren()) {
                    for (AnswerSpreadData section : chapter.getChildren()) {
                        catalogs.add(section);
                        rows.add(section.getTitle());
                    }
                }
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
                list.setAdapter(adapter);
                postAction(new PracticeEntriesRequest(AssistModule.INSTANCE.getUserState().getCourseId()), new RequestCallback<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> result) {
                        for (Object entry : result) {
                            entries.add(entry);
                            // Labels go through the adapter so that they follow the section rows;
                            // anything that is neither a Paper nor a Race is labelled as smart
                            // practice.
                            adapter.add(entry instanceof Paper ? getString(R.string.practice_paper, ((Paper) entry).getTitle())
                                    : entry instanceof Race ? getString(R.string.practice_race, ((Race) entry).getTitle())
                                    : getString(R.string.practice_smart));
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    /** The section's brush practice (counted from the session's answers), going on to the sections after it. */
    private void open(int position) {
        if (position >= catalogs.size()) {
            // For example, with 5 sections, row 6 is entries.get(1).
            Object entry = entries.get(position - catalogs.size());
            if (entry instanceof Paper) {
                ExerciseLauncher.launch(getActivity(), (Paper) entry);
            } else if (entry instanceof Race) {
                ExerciseLauncher.start(getActivity(), ExerciseType.RACE_NORMAL_RESPONSE, new RaceParam((Race) entry, 0));
            } else {
                ((SmartExerciseData) entry).setExerciseType(ExerciseType.COMMON_EXERCISE);
                ExerciseLauncher.start(getActivity(), (SmartExerciseData) entry);
            }
            return;
        }
        ArrayList<AnswerSpreadData> nodes = new ArrayList<>();
        // Builds copies from the last section back to the tapped one so that each copy can name
        // the next. With 4 sections and position 1 it copies sections 1, 2 and 3: 3 is last, 2
        // names 3 and 1 names 2.
        for (int i = catalogs.size() - 1; i >= position; i--) {
            AnswerSpreadData node = new AnswerSpreadData();
            // Works on copies, so the marks set below never touch the listed sections.
            node.cloneData(catalogs.get(i));
            node.setAnswerModle(1);
            node.setLastKnowledge(nodes.isEmpty());
            node.setNextKnowledgeTitle(nodes.isEmpty() ? null : nodes.get(0).getTitle());
            nodes.add(0, node);
        }
        // The tapped section leads and carries the later ones as its level data.
        AnswerSpreadData first = nodes.remove(0);
        first.setNodeLevelData(nodes);
        Bundle params = new Bundle();
        params.putSerializable("ANSWER_SPREAD_DATA", first);
        ExerciseLauncher.start(getActivity(), params);
    }
}
