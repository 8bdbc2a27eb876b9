/*
 * Shows one question of the current paper as a single pager page. Arguments give the paper's
 * question count and this page's position, and the paper and scene come from ExerciseManager.
 * loadQuestion takes the question from the paper when it is already there, or otherwise fetches it
 * by id through the scene. showQuestion then stores the question in the paper, adds a title header
 * for question groups, sets the scene's list adapter and sends PAPER_READYED with the paper.
 * Answer notifications from that adapter refresh the list and are passed on to the manager.
 */
package com.nd.up91.module.exercise.view;

import android.content.res.Resources;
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
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.ExerciseScene;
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

public class PaperBodyPageFragment extends ExerciseBaseFragment {

    // 参数
    private int paperCount = 0;
    /**
     * Zero-based position of this page in the paper. Both values come from arguments and stay 0
     * when no arguments are set.
     */
    private int paperPosition = 0;

    private Paper paper;
    private ExerciseScene exerciseScene;

    // 界面元素
    private View rootView;
    private LoadingView loadingView;
    private ListView listView;
    /**
     * Created by the scene for this question in showQuestion.
     */
    private BaseAdapter questionAdapter;

    /**
     * Title block for question groups; inflated in createView without a parent and added to the
     * list only by showQuestion.
     */
    private View questionTitleView;
    private View headerView;
    private TextView indexTextView;
    private TextView titleText;
    private TextView topResultText;
    private TextView bodyText;

    /**
     * Only these two statuses refresh the list and go on to the host; every other notification is
     * ignored.
     */
    private NotifyCallback notifyCallback = new NotifyCallback() {
        @Override
        public void onNotify(NotifyStatus status, Bundle bundle) {
            if (status == NotifyStatus.SUBJECT_INPUT_SUBMIT || status == NotifyStatus.PAPER_REPLY_ANSWER) {
                questionAdapter.notifyDataSetChanged();
                ExerciseManager.INSTANCE.notifyPaperState(status, bundle);
            }
        }

    };

    public PaperBodyPageFragment() {
    }

    /**
     * Stores the count and position as fragment arguments, which Android keeps across fragment
     * recreation; readArguments reads them back under the same keys.
     */
    public static PaperBodyPageFragment newInstance(int paperCount, int paperPosition) {
        PaperBodyPageFragment fragment = new PaperBodyPageFragment();
        Bundle args = new Bundle();
        args.putInt("BkeyPaperCount", paperCount);
        args.putInt("BkeyPaperPosition", paperPosition);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paperbody, null);
        loadingView = (LoadingView) rootView.findViewById(R.id.vg_paper_loading);
        listView = (ListView) rootView.findViewById(R.id.lv_paper_body);

        // 题目标题
        questionTitleView = inflater.inflate(R.layout.include_group_question_title_view, null);
        headerView = questionTitleView.findViewById(R.id.include_header);
        indexTextView = (TextView) questionTitleView.findViewById(R.id.tv_question_index);
        titleText = (TextView) questionTitleView.findViewById(R.id.tv_question_title);
        topResultText = (TextView) questionTitleView.findViewById(R.id.tv_sub_quiz_top_result);
        bodyText = (TextView) questionTitleView.findViewById(R.id.tv_question_body);
        return rootView;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        // Must run before loadQuestion, which dereferences paper and exerciseScene.
        readArguments();

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestion();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadQuestion();
    }

    private void showQuestion(Question question) {
   		// Adds the question to the paper's list on every call. For a group, the header is added
   		// before setAdapter, which ListView requires on older Android versions.
   		paper.addQuestionToList(question);
       	if (question.isQuestionGroup()) { // 复合题的含部分界面
               showQuestionTitle(question);
               listView.addHeaderView(questionTitleView);
       	}
       	questionAdapter = exerciseScene.getPaperListviewAdapter(getActivity(), notifyCallback, question, paperCount, paperPosition);
       	listView.setAdapter(questionAdapter);
       	
           // 发送题目准备完毕的消息
           Bundle bundle = new Bundle();
           // Listeners receive the whole paper once this page's question is in place.
           bundle.putSerializable("BkeyPaper", paper);
           ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_READYED, bundle);
       }
    
    private void onQuestionFetched(final Boolean success, final Question question) {
        // The activity is checked before posting and again inside the runnable, because the
        // fragment may detach in between. A success with a null question shows the same failure
        // text as an error.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    if (success) {
                        if (question != null && getActivity() != null) {
                            showQuestion(question);
                            listView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadingView.setText(getString(R.string.fetch_question_fail));
                        }
                    } else {
                        loadingView.setText(getString(R.string.fetch_question_fail));
                    }
                }
            });
        }
    }

    private void loadQuestion() {
        // The list stays hidden and the wait text stays visible until onQuestionFetched succeeds.
        // A tap on the loading view repeats this whole path.
        listView.setVisibility(View.GONE);
        loadingView.setWait(getString(R.string.wait_for_loading));

        // 获取题目, 优先使用本地
        Question question = paper.getQuestionByIndex(paperPosition);
        if (question == null) {
            // Only the question's id is known locally, so the question body is fetched through the
            // scene.
            int qId = paper.getQuestionIdByIndex(paperPosition);
            exerciseScene.getRemoteQuestion(getActivity(), qId, new ExerciseCallback<Question>() {

        		@Override
        		public void onFail(String error) {
                    onQuestionFetched(false, null);
        		}

        		@Override
        		public void onSuccess(Question questionResult) {
                    onQuestionFetched(true, questionResult);
        		}

        	});        	
        } else {
            onQuestionFetched(true, question);
        }
    }

    private void readArguments() {
        // With no arguments, paper and scene stay null and both counts stay 0.
        Bundle args = getArguments();
        if (args != null) {
            exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
            paper = exerciseScene.getCurrentPaper();
            paperCount = args.getInt("BkeyPaperCount");
            paperPosition = args.getInt("BkeyPaperPosition");
        }
    }

    private void showQuestionTitle(Question question) {
        // In check mode, the header's background, index color and right-hand icon come from the
        // result of the user's answer. Otherwise a fixed index color is used and topResultText
        // keeps its inflated visibility.
        int index = paperPosition;
        int total = paperCount;

        // 显示大题标题(单选题/多选/综合题...)
        titleText.setText(question.getType().getTypeName());

        // 题目内容
        QuestionBodyRenderer.render(bodyText, 0, question.getBody(), getActivity());

        // 看是否是试卷是否是对答案状态(显示不同的样式, 如果是要显示对错)
        if (paper.getState().isPaperCheck()) {
            UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
            AnswerResult answerResult = paper.checkUserAnswerResult(userAnswer);
            Resources res = getResources();
            headerView.setBackgroundColor(res.getColor(answerResult.getTitleBackground())); // 标题背景
            CharSequence indexText = buildIndexText(question.isQuestionGroup(), index, total, res.getColor(answerResult.getTitleIndexColor()), res.getColor(R.color.gray_99));
            indexTextView.setText(indexText); // 第几题/总共多少题

            topResultText.setVisibility(View.VISIBLE);
            topResultText.setBackgroundResource(answerResult.getTitleRightIcon());
        } else {
            // 第几题/总共多少题
            CharSequence indexText = buildIndexText(question.isQuestionGroup(), index, total, getResources().getColor(R.color.question_right_index_txtcolor), getResources().getColor(R.color.gray_99));
            indexTextView.setText(indexText);
        }
    }

    /**
     * The index part before the slash gets the index color at 1.5x size, and the slash plus the
     * total get the total color at 0.8x. For example, position 2 of 10 gives "3/10", sep 1, spans
     * [0,1) and [1,4).
     */
    private CharSequence buildIndexText(boolean isQuestionGroup, int position, int paperCount, int indexFontColor, int totalFontColor) {
        int sep = 0;
        String indexText = String.format("%d/%d", position + 1, paperCount);
        sep = indexText.indexOf('/');
        Spannable.Factory spanFactory = new Spannable.Factory();
        Spannable spannable = spanFactory.newSpannable(indexText);
        spannable.setSpan(new ForegroundColorSpan(indexFontColor), 0, sep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.5f), 0, sep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(totalFontColor), sep, String.valueOf(paperCount).length() + sep + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.8f), sep, String.valueOf(paperCount).length() + sep + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

}
