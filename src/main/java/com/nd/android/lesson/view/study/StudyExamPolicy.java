/*
 * Serves the exam engine for one exam from the server through StudyExamApi. The engine gets the
 * time limit through getExaminfo, the status through setPaperStatus, then the paper through
 * getPaper, which also fills the answers list later returned by getExamAnswerFromDb. Questions
 * come from a StudyExercisePolicy. Outside review, onNotify saves each answer as it is given, and
 * afterPagerDataLoaded schedules the time-up dialog from limitSeconds. showScoreDialog keeps the
 * handed-in paper, from which a status-3 review is built locally.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.hy.android.platform.course.data.DataModule;
import com.nd.hy.android.platform.course.view.player.exercise.ExamAbstractImpl;
import com.nd.hy.android.platform.course.view.player.exercise.ExamImplProxy;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStructure;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Answers the exam engine for one exam (paper resource) of a course from the server: the exam's
 * info and the server's time, the paper with the answers saved (continue) or handed in (review),
 * each answer as it is given, and the answers when the paper is handed in. The paper has its title,
 * an answer card and, outside review, a submit button, and the time-up dialog comes once the exam's
 * time limit has passed. The score shows in StudyExamScoreActivity, which opens the reviews.
 */
public class StudyExamPolicy extends ExamAbstractImpl {

    /**
     * Every request goes to this exam's paths.
     */
    private final String examId;
    /** The questions come as those of an exercise. */
    private final StudyExercisePolicy questions = new StudyExercisePolicy(null);
    /**
     * Set by the engine before getPaper. Here 0 loads no saved answers, 2 or more fetches the
     * paper as a review and stops answer saving, and 3 with a kept paper rebuilds only its wrong
     * answers.
     */
    private int status;
    /**
     * Stays 0 until the exam info arrives; with 0 no timer is scheduled.
     */
    private int limitSeconds;
    /**
     * The transient fields are left out when the policy is serialized. api is recreated on first
     * use by api(), and the others are set again by the engine's calls.
     */
    private transient StudyExamApi api;
    private transient List<UserAnswer> answers;
    private transient FragmentActivity activity;
    private transient Handler timer;
    /** The paper whose score was shown last, with its questions and answers. */
    private transient Paper handedIn;

    public StudyExamPolicy(String examId) {
        this.examId = examId;
    }

    private StudyExamApi api() {
        if (api == null) {
            // Built once per instance from the shared DataModule rest adapter.
            api = DataModule.getRestAdapter().create(StudyExamApi.class);
        }
        return api;
    }

    @Override
    public void getExaminfo(Bundle bundle, final ExerciseCallback<OnlineExamInfo> callback) {
        // Only success is overridden; failure handling comes from Reply.
        api().getExamInfo(examId, new StudyExercisePolicy.Reply<OnlineExamInfo>(callback) {
            @Override
            public void success(OnlineExamInfo info, Response response) {
                // The limit is stored before the engine hears of the info, so it is available when
                // the pager loads.
                limitSeconds = info.getLimitSeconds();
                callback.onSuccess(info);
            }
        });
    }

    @Override
    public void getServiceTime(Bundle bundle, final ExerciseCallback<ServerTime> callback) {
        api().getServerTime(new StudyExercisePolicy.Reply<Long>(callback) {
            @Override
            public void success(Long now, Response response) {
                ServerTime time = new ServerTime();
                // The Long is taken as milliseconds since the epoch, as Date(long) expects.
                time.setNow(new Date(now));
                callback.onSuccess(time);
            }
        });
    }

    @Override
    public void setPaperStatus(int status) {
        this.status = status;
    }

    @Override
    public void getPaper(final ExerciseCallback<ExamPaper> callback) {
        // the wrong answers' review (查看错题) shows copies of those of the paper last handed in
        if (status == 3 && handedIn != null) {
            // No request is made: the paper is built from the kept paper's wrong question ids,
            // with one section titled like that paper.
            List<Integer> wrong = StudyExercisePolicy.wrongIds(handedIn);
            ExamPaper paper = new ExamPaper(examId, handedIn.getTitle(), wrong,
                    Collections.singletonList(new PaperStructure(handedIn.getTitle(), wrong)));
            answers = new ArrayList<>();
            for (Integer qid : wrong) {
                paper.addQuestionToList(handedIn.getQuestionByQid(qid));
                // Each id that answered() yields for the question adds its answer from the
                // handed-in paper.
                for (Integer id : StudyExercisePolicy.answered(handedIn, qid)) {
                    answers.add(new UserAnswer(id, handedIn.getUserAnswerByQid(id).getAnswer()));
                }
            }
            callback.onSuccess(paper);
            return;
        }
        // The review flag is true for status 2 and 3.
        api().getPaper(examId, status >= 2, new StudyExercisePolicy.Reply<JsonNode>(callback) {
            @Override
            public void success(JsonNode node, Response response) {
                List<PaperStructure> structure = new ArrayList<>();
                // path() returns a missing node rather than null, so an absent structure or
                // answers field just loops zero times.
                for (JsonNode part : node.path("structure")) {
                    structure.add(new PaperStructure(part.path("title").asText(), StudyExercisePolicy.ints(part.path("questionIds"))));
                }
                answers = new ArrayList<>();
                // A fresh attempt (status 0) ignores any answers in the reply; status 1 loads
                // them.
                for (JsonNode a : status == 0 ? JsonNodeFactory.instance.arrayNode() : node.path("answers")) {
                    answers.add(new UserAnswer(a.path("qid").asInt(), a.path("answer").asText()));
                }
                callback.onSuccess(new ExamPaper(examId, node.path("title").asText(),
                        StudyExercisePolicy.ints(node.path("questionIds")), structure));
            }
        });
    }

    @Override
    public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback) {
        // Both question lookups go to the exercise policy created with a null id.
        questions.getQuestionByQids(qids, callback);
    }

    @Override
    public void getQuestionByQid(int qid, ExerciseCallback<Question> callback) {
        questions.getQuestionByQid(qid, callback);
    }

    @Override
    public <T> void finishExam(ExerciseCallback<T> callback) {
    }

    @Override
    public List<UserAnswer> getExamAnswerFromDb(String paperId) {
        // Returns the list built by the last getPaper, or null before one has run.
        return answers;
    }

    @Override
    public void submitPaperResult(Paper paper, final ExerciseCallback<Boolean> callback) {
        ObjectNode body = JsonNodeFactory.instance.objectNode();
        ArrayNode list = body.putArray("answers");
        // Builds a body of the form {"answers":[{"qid":..,"answer":..}]}, with one entry per id
        // that answered() gives for each question.
        for (Integer qid : paper.getQuestionIds()) {
            for (Integer id : StudyExercisePolicy.answered(paper, qid)) {
                list.addObject().put("qid", id).put("answer", paper.getUserAnswerByQid(id).getAnswer());
            }
        }
        api().submit(examId, body, new StudyExercisePolicy.Reply<Boolean>(callback) {
            @Override
            public void success(Boolean ok, Response response) {
                callback.onSuccess(ok);
            }
        });
    }

    /** An answer given in the exam (not in a review, status 2 or 3) is saved on the server. */
    @Override
    public void onNotify(NotifyStatus notifyStatus, Bundle bundle) {
        // An answer is saved only while status is below 2. A failed save is only logged and is not
        // retried.
        if (notifyStatus == NotifyStatus.PAPER_REPLY_ANSWER && status < 2) {
            UserAnswer answer = (UserAnswer) bundle.getSerializable("BkeyAnswer");
            ObjectNode body = JsonNodeFactory.instance.objectNode().put("qid", answer.getQid()).put("answer", answer.getAnswer());
            api().saveAnswer(examId, body, new Callback<Boolean>() {
                @Override
                public void success(Boolean ok, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    LogUtil.log("saveAnswer", error.getMessage());
                }
            });
        } else if (notifyStatus == NotifyStatus.PAPER_ACTIVITY_DESTROY && timer != null) {
            // Pending time-up posts are dropped when the paper screen is destroyed.
            timer.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initFragmentActivity(FragmentActivity activity) {
        // Kept for the footer's click listeners, which open the card and the commit dialog on it.
        this.activity = activity;
    }

    /** Once the paper shows (not in review), the time-up dialog is due after the time limit. */
    @Override
    public void afterPagerDataLoaded(final FragmentActivity activity, Paper paper) {
        // The timer is set only outside review and with a limit. For example, 1800 seconds becomes
        // a delay of 1,800,000 ms; the long multiplier keeps the product from overflowing int.
        if (!paper.getState().isPaperCheck() && limitSeconds > 0) {
            timer = new Handler(Looper.getMainLooper());
            timer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExamImplProxy.getInstance().showExamTimeupDialog(activity);
                }
            }, limitSeconds * 1000L);
        }
    }

    @Override
    public List<ElasticView> getFooterFrontElasticViews(Paper paper) {
        // The footer offers two actions: the answer card popup and the commit dialog.
        return StudyExercisePolicy.footer(activity, paper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamImplProxy.getInstance().getExamCardPopupWindow(activity, v).show();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamImplProxy.getInstance().showCommitExamDialog(activity);
            }
        });
    }

    @Override
    public List<ElasticView> getFooterBackElasticViews(Paper paper) {
        return null;
    }

    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        return false;
    }

    @Override
    public List<ElasticView> getHeaderElasticViews(Context context, Paper paper) {
        return null;
    }

    @Override
    public View getHeaderTitleView(Context context, Paper paper) {
        TextView title = new TextView(context);
        title.setText(paper.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setSingleLine();
        return title;
    }

    @Override
    public View getCardFooterView(FragmentActivity context, Paper paper) {
        return null;
    }

    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity context, NotifyCallback callback, Question question,
                                               int position, int exerciseStatus) {
        return null;
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        return null;
    }

    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question currentQuestion, UserAnswer userAnswer,
                                                DefaultSubjectInputDialog.SubjectInputListener listener) {
        return null;
    }

    @Override
    public int getHeaderBackground() {
        return 0;
    }

    @Override
    public int getPaperBackground() {
        return 0;
    }

    @Override
    public boolean showCommitConfirmDialog(FragmentActivity context, Paper paper) {
        return false;
    }

    @Override
    public boolean showExitConfirmDialog(FragmentActivity context, Paper paper) {
        return false;
    }

    @Override
    public boolean showScoreDialog(FragmentActivity context, Paper paper) {
        // The paper is kept so that a later status-3 getPaper can rebuild its wrong answers
        // without a request.
        handedIn = paper;
        // The score screen gets the paper as an extra, and returning true reports the score as
        // shown.
        context.startActivity(new Intent(context, StudyExamScoreActivity.class).putExtra("BkeyPaper", paper));
        return true;
    }

    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity context, Paper paper) {
        return false;
    }

    @Override
    public boolean showDefaultExamTimeupDialog(FragmentActivity context, Paper paper) {
        return false;
    }
}
