/*
 * Drives one practice question page from a QuestionParam read from the "EXERCISE_CONTAINER"
 * argument. afterCreate fixes questionId from the param's position, wires the views, then
 * loadQuestion either reuses a question cached for the same session or requests it, and both paths
 * bind it and post "UPDATE_COLLECTION". Subclasses supply submitAnswer and saveUserAnswer, extend
 * bindQuestion, and may override the scroll and list hooks. The option listener and note code read
 * currentQuestion and skip their work while it is null. The notes list is shared by showNoteData,
 * writeNote and the NoteAdapter, and the ad views read static fields of BaseExerciseFragment,
 * refreshed on "UPDATE_QUESTION_AD".
 */
package com.up91.android.exercise.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.NoteListRequest;
import com.up91.android.exercise.action.QuestionRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.ClickUtil;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One practice question (brush, wrong or favourite questions) as a page: the question of the page
 * position is taken from the device or fetched for the session, then bound by bindQuestion
 * ("UPDATE_COLLECTION" then tells the exercise that it is stored).
 * Option taps are recorded in the answer; a single choice is checked at once, other questions
 * through the check button (submitAnswer grades and stores, saveUserAnswer sends). Below the
 * question are its notes and an ad; a question group can show its shared text in a panel.
 */
public abstract class BaseQuestionFragment extends AssistFragment {
    /**
     * Set in initViews from getView().
     */
    protected View rootView;
    protected boolean userVisible;
    protected long visibleStartTime;
    /**
     * Replaced by the param passed to bindQuestion.
     */
    protected QuestionParam exerciseData;
    protected Question currentQuestion;
    /**
     * Fixed once in afterCreate and used by the question request and the note queries, writes and
     * fetches.
     */
    protected int questionId;
    /** Cleared once the explanation tip has been shown for this page. */
    protected boolean explanationShown = true;
    protected boolean explanationPrompted;
    /**
     * answerListener calls notifyDataSetChanged on this, so it must be set before options can be
     * tapped.
     */
    protected QuestionAdapter adapter;
    protected ListView listView;
    protected TextView submitButton;
    protected TextView indexText;
    protected TextView totalText;
    protected TextView typeText;
    protected TextView bodyView;
    /** The panel showing a group's shared text. */
    protected View pager;
    /** The line under the header. */
    protected View floatingButton;
    protected ProgressDialog loadingDialog;
    private View loadingView;
    private View showGroupButton;
    private TextView groupText;
    private View noteLayout;
    private OptionListView noteListView;
    private TextView noNoteText;
    /**
     * Cleared and refilled in place rather than replaced, so the NoteAdapter built over it keeps
     * seeing the current notes.
     */
    private final List<Object> notes = new ArrayList<>();
    /**
     * Created on the first showNoteData call and reused afterwards.
     */
    private NoteAdapter noteAdapter;
    private AdView adView;
    private AdWebView adWebView;

    /** Records an option tap in the answer; a single choice outside a group is checked at once. */
    protected AdapterView.OnItemClickListener answerListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The list's tag gives the tapped sub-question's index; the selection is written to
            // the sub-question of currentQuestion at that index, not to the tag object.
            SubQuestion tag = (SubQuestion) parent.getTag();
            // Rapid repeat taps are dropped so one touch cannot toggle an option twice.
            if (currentQuestion == null || tag == null || ClickUtil.isFastClick()) {
                return;
            }
            SubQuestion sub = currentQuestion.getSubQuestions().get(tag.getIndexPosition());
            List<Boolean> selects = sub.getOptionSelects();
            // The first tap on a sub-question creates one false entry per option.
            if (selects == null) {
                selects = new ArrayList<>();
                for (int i = 0; i < sub.getOptions().size(); i++) {
                    selects.add(false);
                }
                sub.setOptionSelects(selects);
            }
            // The toggled value is computed before a single choice clears all options, so tapping
            // the chosen option deselects it: with [F, T, F] and a tap on 1, selected is false,
            // all are cleared, and none stays chosen.
            boolean selected = !selects.get(pos);
            if (sub.isSingleChoice()) {
                for (int i = 0; i < selects.size(); i++) {
                    selects.set(i, false);
                }
            }
            selects.set(pos, selected);
            currentQuestion.checkAnswer(sub, pos, selected);
            // Any chosen option makes the answer DONE; deselecting the last one turns it back to
            // NONE.
            currentQuestion.getUserAnswer().setAnswerState(selects.contains(true) ? AnswerState.DONE : AnswerState.NONE);
            adapter.notifyDataSetChanged();
            // Only a fresh single-choice pick outside a group checks itself; deselecting, multiple
            // choice and group questions wait for the check button.
            if (sub.isSingleChoice() && selected && !currentQuestion.isGroup()) {
                submitAnswer();
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        exerciseData = (QuestionParam) getArguments().getSerializable("EXERCISE_CONTAINER");
        // Throws if position is outside the questionIds range.
        questionId = exerciseData.getQuestionIds().get(exerciseData.getPosition());
        // Views must exist before loadQuestion, which toggles the loading view and the list.
        initViews();
        loadQuestion();
    }

    protected void initViews() {
        rootView = getView();
        listView = findView(R.id.lv_question_body);
        loadingView = findView(R.id.vg_quiz_body_loading);
        submitButton = findView(R.id.tv_submit_answer);
        indexText = findView(R.id.tv_header_position);
        totalText = findView(R.id.tv_header_total);
        typeText = findView(R.id.tv_header_question_type);
        pager = findView(R.id.ll_group);
        groupText = findView(R.id.tv_scroll_view_complex);
        floatingButton = findView(R.id.question_header_line);
        showGroupButton = findView(R.id.ib_show_group);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_question, null);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        bodyView = (TextView) header.findViewById(R.id.tv_question_complex);
        noteLayout = footer.findViewById(R.id.ll_note_layout);
        noteListView = (OptionListView) footer.findViewById(R.id.lv_note);
        noNoteText = (TextView) footer.findViewById(R.id.tv_has_no_note_data);
        adView = (AdView) footer.findViewById(R.id.ad_bander);
        adWebView = (AdWebView) footer.findViewById(R.id.ad_web_bander);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        loadingDialog = new ProgressDialog(getActivity());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
            }
        });
        footer.findViewById(R.id.tv_write_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeNote();
            }
        });
        showGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the group text also hides its open button and the header line; the hide
                // button reverses both.
                setNavVisible(true);
                setBottomVisible(false);
            }
        });
        findView(R.id.ib_hide_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavVisible(false);
                setBottomVisible(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Runs on every scroll callback, so overrides should be cheap.
                updateScrollState();
            }
        });
    }

    /** The page's question: the one kept for this session, else fetched (a failure can be retried). */
    private void loadQuestion() {
        Question cached = ExerciseCache.findQuestion(questionId);
        // A null session name is matched and requested as an empty string.
        String serial = exerciseData.getSerialId() == null ? "" : exerciseData.getSerialId();
        // A cached question is reused only for the same session: cached serial "A" with a null
        // param serial gives "" against "A", so the question is fetched again.
        if (cached != null && serial.equals(cached.getSerialId())) {
            bindQuestion(exerciseData, cached);
            EventBus.post("UPDATE_COLLECTION");
            return;
        }
        // The loading view replaces the list until bindQuestion swaps them back.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        postAction(new QuestionRequest(exerciseData.getCourseId(), questionId, serial), new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question question) {
                // Skips binding when the fragment has lost its activity while the request ran, or
                // when no question came back.
                if (getActivity() != null && question != null) {
                    bindQuestion(exerciseData, question);
                    EventBus.post("UPDATE_COLLECTION");
                }
            }

            @Override
            public void onFail(RequestError error) {
                if (getActivity() == null) {
                    return;
                }
                ((TextView) findView(R.id.tv_loading_content)).setText(R.string.question_load_fail);
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is removed before retrying so further taps during the retry
                        // do not start more requests.
                        loadingView.setOnClickListener(null);
                        loadQuestion();
                    }
                });
            }
        });
    }

    /** Shows the question; subclasses fill the header and the answer rows. */
    protected void bindQuestion(QuestionParam param, Question question) {
        // Later page code reads the param passed here, not the one from the arguments.
        exerciseData = param;
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Text size follows the user's font-size setting on every bind.
        bodyView.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        // Only group questions get the button that opens their shared text; a null question hides
        // it.
        showGroupButton.setVisibility(question != null && question.isGroup() ? View.VISIBLE : View.GONE);
        // Also runs on "UPDATE_QUESTION_AD", so an ad that loads later still appears.
        showBanner();
    }

    /** Back to an unanswered page: the check button shows, the group panel and line hide. */
    protected void resetView() {
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        pager.setVisibility(View.INVISIBLE);
        floatingButton.setVisibility(View.GONE);
        // Cleared in place; the adapter is not notified here.
        notes.clear();
    }

    /** Grades the answer and stores it. */
    protected abstract void submitAnswer();

    /** Sends the answer. */
    protected abstract void saveUserAnswer();

    /** Follows the list's scrolling. */
    protected void updateScrollState() {
    }

    protected void updateListState() {
    }

    /** Shows or hides the group's shared text. */
    protected void setNavVisible(boolean visible) {
        if (visible && currentQuestion != null) {
            // The shared text is rendered only when opening and only while a question is set;
            // hiding leaves the last text in place.
            QuestionContentRenderer.render(groupText, 0, currentQuestion.getComplexBody(), getActivity(), true);
        }
        pager.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows or hides the button that opens the group's text, with the header line. */
    protected void setBottomVisible(boolean visible) {
        // The button shows only when asked to and the current question is a group; the line
        // follows the flag alone.
        showGroupButton.setVisibility(visible && currentQuestion != null && currentQuestion.isGroup() ? View.VISIBLE : View.GONE);
        floatingButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Lists the question's notes kept on the device: the user's own first. */
    @ReceiveEvents(name = "UPDATE_NOTE")
    protected void showNoteData() {
        if (getView() == null) {
            return;
        }
        // Reads only notes stored for the logged-in user id and this question.
        WhereCondition c = new WhereCondition("uid", String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()))
                .and("questionId", questionId);
        List<Note> rows = new Select().from(Note.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
        notes.clear();
        for (Note note : rows) {
            // The user's own notes go to the front and the rest to the end: rows [other A, mine B,
            // other C] become [B, A, C].
            notes.add("MY_NOTE_TYPE".equals(note.getNoteType()) ? 0 : notes.size(), note);
        }
        // The adapter is built once over the shared list; later calls only notify it.
        if (noteAdapter == null) {
            noteAdapter = new NoteAdapter(getActivity(), notes);
            noteListView.setAdapter(noteAdapter);
        } else {
            noteAdapter.notifyDataSetChanged();
        }
        noteLayout.setVisibility(View.VISIBLE);
        // The note section shows even when empty, with the empty-note text in that case.
        noNoteText.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Fetches the question's notes, then lists them. */
    protected void requestNoteData() {
        postAction(new NoteListRequest(questionId, 3), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult result) {
                // Marks on the stored question that its notes have been fetched.
                if (currentQuestion != null) {
                    currentQuestion.setHasGetNoteData(true);
                    currentQuestion.save();
                }
                showNoteData();
            }

            @Override
            public void onFail(RequestError error) {
                // A failed fetch still lists the notes already on the device.
                showNoteData();
            }
        });
    }

    private void writeNote() {
        // Unregistered users get the login dialog instead of the editor.
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            NetworkUtils.showLoginDialog(getChildFragmentManager());
            return;
        }
        String mine = "";
        // Takes the content of the last of the user's own notes in the list, or an empty string if
        // none; the editor is told whether that text is empty.
        for (Object note : notes) {
            if ("MY_NOTE_TYPE".equals(((Note) note).getNoteType())) {
                mine = ((Note) note).getContent();
            }
        }
        NoteEditDialogFragment.newInstance(mine, exerciseData.getCourseId(), questionId, mine.isEmpty())
                .show(getChildFragmentManager(), null);
    }

    /** The exercise's ad under the question, once one is loaded. */
    @ReceiveEvents(name = "UPDATE_QUESTION_AD")
    private void showBanner() {
        // A loaded question ad takes precedence over the web ad; with neither, both views stay as
        // they were.
        if (BaseExerciseFragment.questionAd != null) {
            adView.showAds(BaseExerciseFragment.questionAd.getItems(), 6);
            adView.setVisibility(View.VISIBLE);
        } else if (BaseExerciseFragment.adDisplayResult != null) {
            adWebView.showAd(BaseExerciseFragment.adDisplayResult, 6);
            adWebView.setVisibility(View.VISIBLE);
        }
    }
}
