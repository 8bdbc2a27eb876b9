/*
 * Serves the exercise engine, which calls getPaper, then getQuestionByQids for the paper's ids,
 * and submitPaperResult on hand-in. Each call goes to a lazily built Retrofit StudyExerciseApi
 * with a Reply that routes network failures to the engine's callback. A successful hand-in is kept
 * in handedIn and, with the status from setPaperStatus, lets getPaper answer from memory. The
 * package-visible static helpers expand group questions into their sub-question ids, both for the
 * answer body and for the wrong-answer paper built in onNotify.
 */
package com.nd.android.lesson.view.study;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.android.exercise.R;
import com.nd.hy.android.platform.course.data.DataModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.platform.course.view.player.exercise.ExerciseAbstractImpl;
import com.nd.hy.android.platform.course.view.player.exercise.ExerciseImplProxy;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.PaperStructure;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Answers the exercise engine for one exercise resource of a course from the server: its paper,
 * the questions, and the answers when the paper is handed in. The paper has an answer card and a
 * hand-in button; its review shows the paper as it was handed in.
 */
public class StudyExercisePolicy extends ExerciseAbstractImpl {

    /**
     * The server id used in both the paper URL and the answers URL.
     */
    private final String exerciseId;
    /**
     * Whatever the engine last passed to setPaperStatus; it is 0 until the first call.
     */
    private int status;
    /**
     * api and handedIn are transient, so they are left out if the policy is serialized; api()
     * rebuilds the API on demand, while handedIn stays null until the next successful hand-in.
     */
    private transient StudyExerciseApi api;
    /** The paper last handed in, with its questions and answers. */
    private transient Paper handedIn;

    public StudyExercisePolicy(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    /**
     * Built on first use from DataModule's shared RestAdapter and reused afterwards.
     */
    private StudyExerciseApi api() {
        if (api == null) {
            api = DataModule.getRestAdapter().create(StudyExerciseApi.class);
        }
        return api;
    }

    @Override
    public void getPaper(final ExerciseCallback<Paper> callback) {
        // the review (查看全部) shows the paper as it was handed in
        if (status == 2 && handedIn != null) {
            callback.onSuccess(handedIn);
            return;
        }
        api().getPaper(exerciseId, new Reply<JsonNode>(callback) {
            @Override
            public void success(JsonNode node, Response response) {
                // Each element of "structure" becomes a titled PaperStructure of its question ids;
                // a missing "structure" gives an empty list, because Jackson's path returns a
                // missing node that iterates as empty.
                List<PaperStructure> structure = new ArrayList<>();
                for (JsonNode part : node.path("structure")) {
                    structure.add(new PaperStructure(part.path("title").asText(), ints(part.path("questionIds"))));
                }
                Paper paper = new Paper(node.path("title").asText(), ints(node.path("questionIds")), structure);
                // asText(null) makes the summary null when the field is absent or JSON null.
                paper.setSummary(node.path("summary").asText(null));
                callback.onSuccess(paper);
            }
        });
    }

    @Override
    public void getQuestionByQids(List<Integer> qids, final ExerciseCallback<List<Question>> callback) {
        // The ids go as one comma-separated query, e.g. [3, 7, 12] becomes "3,7,12"; each element
        // of the returned array is mapped by question().
        api().getQuestions(TextUtils.join(",", qids), new Reply<JsonNode>(callback) {
            @Override
            public void success(JsonNode node, Response response) {
                List<Question> questions = new ArrayList<>();
                for (JsonNode q : node) {
                    questions.add(question(q));
                }
                callback.onSuccess(questions);
            }
        });
    }

    /** A question from the server, a group question (套题) with its sub-questions. */
    private static Question question(JsonNode q) {
        // options stays null when "options" is not an array, so such questions get null rather
        // than an empty list.
        List<String> options = null;
        if (q.path("options").isArray()) {
            options = new ArrayList<>();
            for (JsonNode option : q.path("options")) {
                options.add(option.asText());
            }
        }
        int qid = q.path("qid").asInt();
        // The standard answer is wrapped in a UserAnswer carrying the question's own qid; absent
        // fields take Jackson's defaults for missing nodes.
        Question question = new Question(qid, q.path("typeId").asInt(), q.path("body").asText(), options,
                new UserAnswer(qid, q.path("stdAnswer").asText()), q.path("explan").asText());
        // Sub-questions are built by the same method, so nesting is followed to any depth; a
        // question without any keeps its sub-question list untouched.
        if (q.path("subQuestions").size() > 0) {
            List<Question> subs = new ArrayList<>();
            for (JsonNode sub : q.path("subQuestions")) {
                subs.add(question(sub));
            }
            question.setSubQuestions(subs);
        }
        return question;
    }

    @Override
    public void getQuestionByQid(int qid, final ExerciseCallback<Question> callback) {
        // Reuses the batch call with one id; an empty reply reaches the callback as a null
        // question, not as a failure.
        getQuestionByQids(Collections.singletonList(qid), new ExerciseCallback<List<Question>>() {
            @Override
            public void onSuccess(List<Question> data) {
                callback.onSuccess(data.isEmpty() ? null : data.get(0));
            }

            @Override
            public void onFail(String info) {
                callback.onFail(info);
            }
        });
    }

    @Override
    public void submitPaperResult(final Paper paper, final ExerciseCallback<Boolean> callback) {
        // The body is {"answers":[{"qid":…,"answer":…}]}. For each top-level id, answered() gives
        // either that id or its sub-question ids, so a group 5 with subs 51 and 52 sends entries
        // for 51 and 52 and none for 5.
        ObjectNode body = JsonNodeFactory.instance.objectNode();
        ArrayNode answers = body.putArray("answers");
        for (Integer qid : paper.getQuestionIds()) {
            for (Integer id : answered(paper, qid)) {
                answers.addObject().put("qid", id).put("answer", paper.getUserAnswerByQid(id).getAnswer());
            }
        }
        api().submitAnswers(exerciseId, body, new Reply<Boolean>(callback) {
            @Override
            public void success(Boolean ok, Response response) {
                // Only a true reply replaces handedIn; a false one keeps the earlier paper, and
                // the callback gets the boolean either way.
                handedIn = ok ? paper : handedIn;
                callback.onSuccess(ok);
            }
        });
    }

    @Override
    public void setPaperStatus(int status) {
        // Only stored here; getPaper reads it to decide whether to serve handedIn.
        this.status = status;
    }

    /** The footer: the answer card, and outside review the hand-in. */
    @Override
    public List<ElasticView> getFooterFrontElasticViews(final FragmentActivity activity, Paper paper) {
        // The first listener opens the answer-card popup anchored on the tapped view; the second
        // opens the hand-in confirmation dialog.
        return footer(activity, paper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseImplProxy.getInstance().getExerciseCardPopupWindow(activity, v).show();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseImplProxy.getInstance().showCommitExerciseDialog(activity);
            }
        });
    }

    /** A paper's footer, the exercise's and the exam's: the answer card, and outside review the hand-in. */
    static List<ElasticView> footer(FragmentActivity activity, Paper paper, View.OnClickListener onCard,
                                    View.OnClickListener onSubmit) {
        ElasticView card = new ElasticView(activity, null);
        card.setTitle(activity.getString(R.string.exam_answer_card));
        card.setOnClickListener(onCard);
        // A paper in check state gets the card alone; otherwise the list is card then submit, in
        // that order.
        if (paper.getState().isPaperCheck()) {
            return Collections.singletonList(card);
        }
        ElasticView submit = new ElasticView(activity, null);
        submit.setTitle(activity.getString(R.string.confirm_submit));
        submit.setOnClickListener(onSubmit);
        return Arrays.asList(card, submit);
    }

    /** The score screen's "check wrong": the questions answered wrong open alone, for review. */
    @Override
    public void onNotify(NotifyStatus notifyStatus, Bundle bundle) {
        // Any other notification is ignored.
        if (notifyStatus == NotifyStatus.CHECK_WRONG_EXERCISE) {
            Paper paper = (Paper) bundle.getSerializable("BkeyPaper");
            List<Integer> wrong = wrongIds(paper);
            // The new paper keeps the original title and puts all wrong ids in one section, e.g.
            // wrong ids [4, 9] give one section titled like the paper holding [4, 9].
            Paper wrongPaper = new Paper(paper.getTitle(), wrong,
                    Collections.singletonList(new PaperStructure(paper.getTitle(), wrong)));
            for (Integer qid : wrong) {
                wrongPaper.addQuestionToList(paper.getQuestionByQid(qid));
                // Answers are copied per answered id, so a group's sub-question answers come along
                // with the group.
                for (Integer id : answered(paper, qid)) {
                    wrongPaper.addUserAnswer(paper.getUserAnswerByQid(id));
                }
            }
            // Opened with the application context from AppHolder rather than with an activity.
            ExerciseImplProxy.getInstance().enterPaperActivity(AppHolder.getContext(), PaperStatus.CHECK_WRONG_PAPER, wrongPaper);
        }
    }

    /** The questions of the paper answered wrong. */
    static List<Integer> wrongIds(Paper paper) {
        List<Integer> wrong = new ArrayList<>();
        for (Integer qid : paper.getQuestionIds()) {
            // Only an ERROR result counts; any other result leaves the id out, and the order of
            // the paper's ids is kept.
            if (paper.checkUserAnswerResult(paper.getUserAnswerByQid(qid)) == AnswerResult.ERROR) {
                wrong.add(qid);
            }
        }
        return wrong;
    }

    /** The questions holding the answers to the paper's question qid: a group's are its sub-questions. */
    static List<Integer> answered(Paper paper, int qid) {
        Question question = paper.getQuestionByQid(qid);
        // An unknown id or a plain question gives a one-element list of qid; a group gives its
        // sub-question ids in their order.
        if (question == null || !question.isQuestionGroup()) {
            return Collections.singletonList(qid);
        }
        List<Integer> subs = new ArrayList<>();
        for (Question sub : question.getSubQuestions()) {
            subs.add(sub.getQid());
        }
        return subs;
    }

    /**
     * Each element is read with asInt; a missing array gives an empty list.
     */
    static List<Integer> ints(JsonNode array) {
        List<Integer> list = new ArrayList<>();
        for (JsonNode n : array) {
            list.add(n.asInt());
        }
        return list;
    }

    /**
     * A server answer; a failure goes to the engine's callback as its message.
     */
    abstract static class Reply<T> implements Callback<T> {

        private final ExerciseCallback<?> callback;

        /**
         * Kept only so that failure() can report to the engine; each call overrides success
         * itself.
         */
        Reply(ExerciseCallback<?> callback) {
            this.callback = callback;
        }

        @Override
        public void failure(RetrofitError error) {
            // Only the error's message text reaches the engine.
            callback.onFail(error.getMessage());
        }
    }
}
