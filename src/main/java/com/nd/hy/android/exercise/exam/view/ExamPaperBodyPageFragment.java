/*
 * Shows one question of the current exam paper as a list page, with an extra title header when the
 * question is a group. The constructor arguments give the page's position and the paper's size,
 * and readArguments turns them into fields along with the scene's current paper, so it must run
 * before loadQuestion. Once the activity is created, loadQuestion takes the question from the
 * paper or fetches it by id. The result is passed to the UI thread in onQuestionLoaded.
 * showQuestion then installs the scene's adapter and announces PAPER_READYED. notifyCallback,
 * handed to that adapter, redraws the list when an answer is submitted.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.ExamScene;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;
import com.nd.up91.module.exercise.view.base.ExerciseBaseFragment;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.LoadingView;

public class ExamPaperBodyPageFragment extends ExerciseBaseFragment {
    private View rootView;

    private ListView listView;

    private ExamScene examScene;

    private BaseAdapter adapter;

    /**
     * Number of questions in the paper; shown as the denominator of the index text.
     */
    private int paperCount = 0;

    /**
     * Zero-based index of this page's question; shown as page + 1 in the index text.
     */
    private int paperPosition = 0;

    private Paper paper;

    /**
     * Inflated once in onCreateContentView but attached to the list only when the loaded question
     * is a group.
     */
    private View questionTitleView;
    private View headerView;
    private TextView indexText;
    private TextView titleText;
    private TextView resultText;
    private TextView bodyText;
    private LoadingView loadingView;

    /**
     * Given to the adapter built by the exam scene; only the two answer-related statuses trigger a
     * redraw and go on to the host, and any other status is ignored.
     */
    private NotifyCallback notifyCallback = new NotifyCallback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onNotify(NotifyStatus status, Bundle data) {
            if (status == NotifyStatus.SUBJECT_INPUT_SUBMIT || status == NotifyStatus.PAPER_REPLY_ANSWER) {
                adapter.notifyDataSetChanged();
                ExamManager.getInstance().notifyPaperState(status, data);
            }
        }
    };

    public ExamPaperBodyPageFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The two keys written here must match the keys readArguments reads back, or the page falls
     * back to position 0 and count 0.
     */
    public static ExamPaperBodyPageFragment newInstance(int paperCount, int paperPostion) {
        ExamPaperBodyPageFragment fragment = new ExamPaperBodyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BkeyPaperCount", paperCount);
        bundle.putInt("BkeyPaperPosition", paperPostion);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_paperbody, null);
        loadingView = (LoadingView) rootView.findViewById(R.id.vg_paper_loading);
        listView = (ListView) rootView.findViewById(R.id.lv_paper_body);

        // The header's child views are looked up now so bindQuestionTitle can fill them before the
        // header is attached.
        questionTitleView = inflater.inflate(R.layout.include_group_question_title_view, null);
        headerView = questionTitleView.findViewById(R.id.include_header);
        indexText = (TextView) questionTitleView.findViewById(R.id.tv_question_index);
        titleText = (TextView) questionTitleView.findViewById(R.id.tv_question_title);
        resultText = (TextView) questionTitleView.findViewById(R.id.tv_sub_quiz_top_result);
        bodyText = (TextView) questionTitleView.findViewById(R.id.tv_question_body);

        return rootView;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        readArguments();
        // The loading view doubles as a retry control: after a failure it shows the error text,
        // and a tap runs the whole load again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                loadQuestion();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Loading starts only here, after onContentViewCreated has read the arguments and found
        // the views.
        loadQuestion();
    }

    /**
     * Builds the page once the question is available. The header is added before setAdapter
     * because older ListView versions reject headers added after an adapter is set.
     */
    private void showQuestion(Question question) {
        paper.addQuestionToList(question);
        if (question.isQuestionGroup()) {
            bindQuestionTitle(question);
            listView.addHeaderView(questionTitleView);
        }

        adapter = examScene.getPaperListviewAdapter(getActivity(), notifyCallback, question, paperCount, paperPosition);
        listView.setAdapter(adapter);

        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyPaper", paper);
        // Other listeners receive the whole paper as a Serializable under the key "BkeyPaper".
        ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_READYED, bundle);
    }

    /**
     * Can be called from a network callback thread, so all view work is posted to the UI thread.
     * It returns early when the fragment is detached, and checks getActivity again inside the
     * runnable because the fragment may detach before the runnable runs. A null question counts as
     * a failure even when success is true.
     */
    private void onQuestionLoaded(final Boolean success, final Question question) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (success) {
                    if (question == null) {
                        loadingView.setText(getString(R.string.fetch_question_fail));
                    } else {
                        showQuestion(question);
                        listView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    loadingView.setText(getString(R.string.fetch_question_fail));
                }
            }
        });
    }

    /**
     * Hides the list and shows the wait text first. If the paper already holds the question at
     * paperPosition, it is shown directly. Otherwise its id is looked up by the same index and
     * fetched remotely, and both outcomes go through onQuestionLoaded.
     */
    private void loadQuestion() {
        listView.setVisibility(View.GONE);
        loadingView.setWait(getString(R.string.wait_for_loading));
        Question question = paper.getQuestionByIndex(paperPosition);
        if (question == null) {
            final int qid = paper.getQuestionIdByIndex(paperPosition);
            examScene.getRemoteQuestion(getActivity(), qid,
                    new ExerciseCallback<Question>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onSuccess(Question data) {
                            onQuestionLoaded(true, data);
                        }

                        @Override
                        public void onFail(String errInfo) {
                            onQuestionLoaded(false, null);
                        }
                    });
        } else {
            onQuestionLoaded(true, question);
        }
    }

    /**
     * With no arguments, examScene and paper stay null and the counters stay 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.examScene = ExamManager.getInstance().getExamScene();
            this.paper = this.examScene.getCurrentPaper();
            this.paperCount = bundle.getInt("BkeyPaperCount");
            this.paperPosition = bundle.getInt("BkeyPaperPosition");
        }
    }

    /**
     * Fills the group header. In check mode, the header background, index colour and right-hand
     * icon come from the AnswerResult of the user's stored answer. Otherwise the default index
     * colour is used and resultText keeps the visibility set by its layout.
     */
    private void bindQuestionTitle(Question question) {
        int page = paperPosition;
        int count = paperCount;
        titleText.setText(question.getType().getTypeName());
        QuestionBodyRenderer.render(bodyText, 0, question.getBody(), getActivity());

        if (paper.getState().isPaperCheck()) {
            UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
            AnswerResult result = paper.checkUserAnswerResult(userAnswer);
            headerView.setBackgroundColor(getResources().getColor(result.getTitleBackground()));
            CharSequence normalText = buildIndexText(question.isQuestionGroup(), page, count,
                    getResources().getColor(result.getTitleIndexColor()),
                    getResources().getColor(R.color.gray_99));
            indexText.setText(normalText);
            resultText.setVisibility(View.VISIBLE);
            resultText.setBackgroundResource(result.getTitleRightIcon());
        } else {
            CharSequence normalText = buildIndexText(question.isQuestionGroup(), page, count,
                    getResources().getColor(R.color.question_right_index_txtcolor),
                    getResources().getColor(R.color.gray_99));
            indexText.setText(normalText);
        }
    }

    /**
     * Formats page + 1 and count as "index/count", the index enlarged 1.5x in one colour and
     * "/count" shrunk to 0.8x in the other. Example: page 2, count 10 gives "3/10" with scrPos 1.
     * The first spans cover 0..1 ("3"), and the second pair covers 1..4, since 2 + 1 + 1 = 4,
     * which is "/10" and ends at the string's end.
     */
    private CharSequence buildIndexText(boolean isGroup, int page, int count, int indexTextColor, int countTextColor) {
        String indexString = String.format("%d/%d", page + 1, count);
        int scrPos = indexString.indexOf('/');
        Spannable normalText = new Spannable.Factory().newSpannable(indexString);
        normalText.setSpan(new ForegroundColorSpan(indexTextColor), 0, scrPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        normalText.setSpan(new RelativeSizeSpan(1.5f), 0, scrPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        normalText.setSpan(new ForegroundColorSpan(countTextColor), scrPos, String.valueOf(count).length() + scrPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        normalText.setSpan(new RelativeSizeSpan(0.8f), scrPos, String.valueOf(count).length() + scrPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return normalText;
    }
}
