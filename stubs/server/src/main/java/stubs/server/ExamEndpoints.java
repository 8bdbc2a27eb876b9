/*
 * Part of the stand-in for the app's backend (see StandInServer): a course's exams, asked by the
 * app's exam policy (StudyExamPolicy); the questions are CourseStudyEndpoints' /api/questions and
 * the server's time ExerciseEndpoints' /api/server-time. Answers the BaseEntry envelope; an unknown
 * exam answers 404. The user is the Bearer token's, or "0" without one.
 *   GET  /api/exams/{id}/info   -> the exam without its questions, with the user's canResitTimes
 *        (those left), lastScore, bestScore, currentScore (-1: none) and userStatus (1: answers
 *        saved and not yet handed in, else 0)
 *   GET  /api/exams/{id}/paper?review -> the exam (title, questionIds, structure, ...) with answers
 *        [{qid, answer}]: those saved in the exam under way, else those last handed in; with no
 *        answer saved yet, the attempt (re)starts now, unless review is true
 *   POST /api/exams/{id}/answers {qid, answer}        -> true; kept until handed in; 403 when no
 *        attempt is under way (it was handed in)
 *   POST /api/exams/{id}/submit {answers: [{qid, answer}]} -> true; scored out of 100 by the
 *        questions' stdAnswer (a group question, answered in its subQuestionIds, is right when
 *        they all are), using one resit; 403 when none is left or no attempt is under way
 * An attempt whose limitSeconds have passed since it started is handed in from its saved answers
 * (as a submit of them) at the next request.
 * Seed: exams [{examId, targetId, title, passScore, limitSeconds, mode, canResitTimes, beginTime,
 *       endTime ("/Date(ms+zone)/"), questionIds, structure}]. The user's state is kept under
 *       "examState" {uid: {examId: {used, lastScore, bestScore, startedAt, saved {qid: answer},
 *       submitted}}}.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public final class ExamEndpoints {

    private final Store store;

    public ExamEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/api/exams/{id}/info", q -> {
            ObjectNode info = exam(q).deepCopy();
            ObjectNode s = state(q);
            info.remove("questionIds");
            info.remove("structure");
            info.put("canResitTimes", info.path("canResitTimes").asInt() - s.path("used").asInt());
            info.put("lastScore", s.path("lastScore").asDouble(-1));
            info.put("bestScore", s.path("bestScore").asDouble(-1));
            info.put("currentScore", -1);
            info.put("userStatus", s.path("saved").size() > 0 ? 1 : 0);
            return Router.entry(info);
        });
        r.add("GET", "/api/exams/{id}/paper", q -> {
            ObjectNode paper = exam(q).deepCopy();
            ObjectNode s = state(q);
            if (s.path("saved").size() > 0) {
                paper.set("answers", saved(s));
            } else {
                paper.putArray("answers").addAll(s.withArray("submitted"));
                if (!"true".equals(q.param("review"))) {
                    s.put("startedAt", System.currentTimeMillis());
                }
            }
            return Router.entry(paper);
        });
        r.add("POST", "/api/exams/{id}/answers", q -> {
            exam(q);
            underWay(state(q)).with("saved").put(q.field("qid"), q.field("answer"));
            return Router.entry(true);
        });
        r.add("POST", "/api/exams/{id}/submit", q -> {
            JsonNode exam = exam(q);
            ObjectNode s = underWay(state(q));
            if (s.path("used").asInt() >= exam.path("canResitTimes").asInt()) {
                throw Router.fail(403, "No resits left");
            }
            handIn(exam, s, q.body.path("answers"));
            return Router.entry(true);
        });
    }

    /** Scores the answers [{qid, answer}] and ends the attempt with them, using one resit. */
    private void handIn(JsonNode exam, ObjectNode s, JsonNode answers) {
        ObjectNode given = Router.JSON.createObjectNode();
        for (JsonNode a : answers) {
            given.set(a.path("qid").asText(), a.path("answer"));
        }
        int right = 0;
        for (JsonNode qid : exam.path("questionIds")) {
            JsonNode question = store.find("questions", "qid", qid.asText());
            JsonNode ids = question.has("subQuestionIds") ? question.path("subQuestionIds") : Router.JSON.createArrayNode().add(qid);
            boolean ok = true;
            for (JsonNode id : ids) {
                ok &= store.find("questions", "qid", id.asText()).path("stdAnswer").asText().equals(given.path(id.asText()).asText());
            }
            right += ok ? 1 : 0;
        }
        double score = Math.round(100.0 * right / exam.path("questionIds").size());
        s.put("used", s.path("used").asInt() + 1);
        s.put("lastScore", score);
        s.put("bestScore", Math.max(score, s.path("bestScore").asDouble(-1)));
        s.remove("saved");
        s.remove("startedAt");
        s.set("submitted", answers);
    }

    /** The answers saved in the attempt under way, as [{qid, answer}]. */
    private static ArrayNode saved(ObjectNode s) {
        ArrayNode answers = Router.JSON.createArrayNode();
        s.path("saved").fields().forEachRemaining(a ->
                answers.addObject().put("qid", Integer.parseInt(a.getKey())).set("answer", a.getValue()));
        return answers;
    }

    private static ObjectNode underWay(ObjectNode s) throws Router.HttpError {
        if (!s.has("startedAt")) {
            throw Router.fail(403, "The exam was handed in");
        }
        return s;
    }

    private ObjectNode exam(Router.Request q) throws Router.HttpError {
        ObjectNode exam = store.find("exams", "examId", q.param("id"));
        if (exam == null) {
            throw Router.fail(404, "No such exam: " + q.param("id"));
        }
        return exam;
    }

    /** The user's run-time state in the exam; an attempt past its time limit is handed in first. */
    private ObjectNode state(Router.Request q) throws Router.HttpError {
        String uid = q.header("Authorization") == null ? "0" : AccountEndpoints.currentUser(store, q).path("uid").asText();
        ObjectNode s = store.map("examState").with(uid).with(q.param("id"));
        JsonNode exam = exam(q);
        if (s.has("startedAt") && System.currentTimeMillis() - s.path("startedAt").asLong() > exam.path("limitSeconds").asLong() * 1000) {
            if (s.path("saved").size() > 0) {
                handIn(exam, s, saved(s));
            }
            s.remove("startedAt");
        }
        return s;
    }
}
