/*
 * Part of the stand-in for the app's backend (see StandInServer): the exercise screens (brush,
 * wrong and favourite questions, notes, papers, races, smart practice) and the app's ads. All
 * answer the BaseEntry envelope {code: 0, message: "", data} and need "Authorization: Bearer".
 * Seed: "exercise" {questions [{questionId, catalogId, baseQuestionType, group, complexBody, score,
 * subQuestions [{type, body, options, answer, explanation}], completionSeconds}],
 * papers {id: {title, completionSeconds, questionIds, otherScores, catalogRates {catalogId: rate}}},
 * races {id: {statDelayMs, limitSeconds, beginTime, endTime}} (a race is answered as the paper of
 * its id), smart {serial: {questionIds}} (the session prepared for the user)},
 * "adDisplayData" [..]; and the
 * lists the user's area shares: catalogs, wrongQuestions {uid, questionId, catalogId, wrongTimes,
 * level?, mastered?}, collections {uid, questionId, catalogId, result?}, notes {noteId, uid,
 * questionId, catalogId, content, createTime, diggers?}. Sessions and papers' answers and scores
 * are kept under "exerciseState".
 *   GET    /api/server-time                                  -> ms
 *   GET    /api/exercise/brush/question-ids?catalogId=&bankId=&mode=&serialId=  -> {questionIds, serialId}
 *                                   (the questions of the catalog, then those of the catalogs under it)
 *   POST   /api/exercise/brush/answers {answers {"0": [BrushAnswer]}, catalogId} -> null
 *   POST   /api/exercise/brush/serials/{serialId}/answers {answers}            -> null (closes it)
 *   GET    /api/exercise/questions/{id}?courseId=&serialId=  -> the question with the user's
 *                                   collectResult, errorQuestionType, hasRight, hasDone
 *   POST   /api/exercise/questions/{id}/answer {serialId, answers, state, costSeconds} -> true;
 *                                   a WRONG answer puts it among the wrong questions at level 1,
 *                                   a RIGHT one raises its level (up to 3)
 *   GET    /api/exercise/error-questions?type=&catalogId=  -> {questionIds, errorQuestionList, serialId}
 *                                   (the wrong questions of the catalog and those under it)
 *   DELETE /api/exercise/error-serials/{serialId}          -> null
 *   PUT    /api/exercise/error-questions/{id} {type}       -> true (type 1: mastered, level 3)
 *   POST   /api/exercise/collect-serials {markResult, catalogId, progress {questionIdList, questionId}}
 *                                   -> {serialId, questionIds, lastAnswerQuestionPosition}
 *   DELETE /api/exercise/collect-serials/{serialId}        -> null
 *   POST   /api/exercise/favourites {questionId, result}   -> null;  POST .../favourites/cancel [ids] -> true
 *   GET    /api/exercise/questions/{id}/notes?count=       -> {noteList} (own notes typed MY_NOTE_TYPE)
 *   POST   /api/exercise/questions/{id}/notes {courseId, content} -> the user's note (written anew)
 *   POST   /api/exercise/questions/{id}/notes/{userId}/digg -> {result: 3} (the like toggled)
 *   POST   /api/exercise/questions/{id}/error-reports {courseId, content} -> true
 *   GET    /api/exercise/papers                            -> [{paperId, title, completionSeconds}] (races aside)
 *   GET    /api/exercise/papers/{id}/info                  -> {questionIds, questionScoreList}
 *   POST   /api/exercise/papers/{id}/commit {answers [{questionId, answers, scores, costSeconds}], grading}
 *                                   -> the subjective ids still to grade; [] once scored
 *   POST   /api/exercise/papers/{id}/subjective-check [ids] -> true once the paper is scored
 *   GET    /api/exercise/papers/statistics?ids=1,2         -> [PaperStatistics] of scored papers
 *   GET    /api/exercise/races/{id}/user-state             -> {status, formalStatTimeout}
 *   GET    /api/exercise/races/current?courseId=           -> {raceId, courseId, title, completionSeconds (ms)}
 *   GET    /api/exercise/races/{id}/statistics             -> RaceStatistics of the user's scored race, from
 *                                   the answers committed (others' standing from the paper's otherScores)
 *   GET    /api/exercise/smart                             -> {serial} of the session prepared for the user
 *   GET    /api/exercise/smart/{serial}/statistics         -> SmartStatistics from the answers sent under the serial
 *   GET    /api/exercise/smart/{serial}/question-ids?wrong= -> its questionIds (or those not answered right)
 *   GET    /api/advertisements/display-data                -> {adDisplayDataList}
 *   POST   /api/advertisements/impressions [courseIds]     -> null (counted)
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public final class ExerciseEndpoints {

    private static final String[] SUBJECTIVE = {"25", "40"};

    private final Store store;
    private final long started = System.currentTimeMillis();

    public ExerciseEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/api/server-time", q -> Router.entry(System.currentTimeMillis()));
        r.add("GET", "/api/exercise/brush/question-ids", this::brushIds);
        r.add("POST", "/api/exercise/brush/answers", q -> {
            recordBrush(uid(q), q.body.path("answers"));
            return Router.entry(null);
        });
        r.add("POST", "/api/exercise/brush/serials/{serial}/answers", q -> {
            recordBrush(uid(q), q.body.path("answers"));
            state("serials").remove(q.param("serial"));
            return Router.entry(null);
        });
        r.add("GET", "/api/exercise/questions/{id}", this::question);
        r.add("POST", "/api/exercise/questions/{id}/answer", this::answer);
        r.add("GET", "/api/exercise/error-questions", this::errorQuestions);
        r.add("DELETE", "/api/exercise/error-serials/{serial}", q -> closeSerial(q));
        r.add("PUT", "/api/exercise/error-questions/{id}", q -> {
            ObjectNode e = findIn("wrongQuestions", uid(q), Integer.parseInt(q.param("id")));
            if (e == null) {
                throw Router.fail(404, "Not among your wrong questions");
            }
            e.put("mastered", q.body.path("type").asInt() == 1);
            return Router.entry(true);
        });
        r.add("POST", "/api/exercise/collect-serials", this::collectSerial);
        r.add("DELETE", "/api/exercise/collect-serials/{serial}", q -> closeSerial(q));
        r.add("POST", "/api/exercise/favourites", q -> {
            String uid = uid(q);
            int id = Integer.parseInt(q.field("questionId"));
            ObjectNode c = collection(uid, id);
            if (c == null) {
                c = store.list("collections").addObject();
                c.put("uid", Long.parseLong(uid));
                c.put("questionId", id);
                c.put("catalogId", questionOf(id).path("catalogId").asInt());
            }
            c.put("result", Integer.parseInt(q.field("result")));
            return Router.entry(null);
        });
        r.add("POST", "/api/exercise/favourites/cancel", q -> {
            for (JsonNode id : q.body) {
                store.list("collections").remove(indexOf(store.list("collections"), collection(uid(q), id.asInt())));
            }
            return Router.entry(true);
        });
        r.add("GET", "/api/exercise/questions/{id}/notes", this::notes);
        r.add("POST", "/api/exercise/questions/{id}/notes", this::writeNote);
        r.add("POST", "/api/exercise/questions/{id}/notes/{user}/digg", this::digg);
        r.add("POST", "/api/exercise/questions/{id}/error-reports", q -> {
            ObjectNode report = state("errorReports").withArray(q.param("id")).addObject();
            report.put("uid", uid(q));
            report.put("content", q.field("content"));
            return Router.entry(true);
        });
        r.add("GET", "/api/exercise/papers", q -> {
            ArrayNode out = Router.JSON.createArrayNode();
            seed("papers").fields().forEachRemaining(e -> {
                if (!seed("races").has(e.getKey())) {
                    ObjectNode paper = out.addObject();
                    paper.put("paperId", Integer.parseInt(e.getKey()));
                    paper.put("title", e.getValue().path("title").asText());
                    paper.put("completionSeconds", e.getValue().path("completionSeconds").asInt());
                }
            });
            return Router.entry(out);
        });
        r.add("GET", "/api/exercise/papers/{id}/info", this::paperInfo);
        r.add("POST", "/api/exercise/papers/{id}/commit", this::commitPaper);
        r.add("POST", "/api/exercise/papers/{id}/subjective-check", q ->
                Router.entry(paperResults(uid(q)).has(q.param("id"))));
        r.add("GET", "/api/exercise/papers/statistics", this::paperStatistics);
        r.add("GET", "/api/exercise/races/{id}/user-state", q -> {
            JsonNode race = seed("races").path(q.param("id"));
            ObjectNode s = Router.JSON.createObjectNode();
            s.put("status", 1);
            s.put("formalStatTimeout", started + race.path("statDelayMs").asLong());
            return Router.entry(s);
        });
        r.add("GET", "/api/exercise/races/current", q -> {
            String id = seed("races").fieldNames().next();
            ObjectNode race = Router.JSON.createObjectNode();
            race.put("raceId", Integer.parseInt(id));
            race.put("courseId", intParam(q, "courseId"));
            race.put("title", paper(id).path("title").asText());
            race.put("completionSeconds", seed("races").path(id).path("limitSeconds").asLong() * 1000);
            return Router.entry(race);
        });
        r.add("GET", "/api/exercise/races/{id}/statistics", this::raceStatistics);
        r.add("GET", "/api/exercise/smart", q -> {
            ObjectNode smart = Router.JSON.createObjectNode();
            smart.put("serial", seed("smart").fieldNames().next());
            return Router.entry(smart);
        });
        r.add("GET", "/api/exercise/smart/{serial}/statistics", this::smartStatistics);
        r.add("GET", "/api/exercise/smart/{serial}/question-ids", q -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonNode id : seed("smart").path(q.param("serial")).path("questionIds")) {
                if (!"true".equals(q.param("wrong")) || !"RIGHT".equals(smartAnswer(q, id).path("state").asText())) {
                    ids.add(id.asInt());
                }
            }
            return Router.entry(ids);
        });
        r.add("GET", "/api/advertisements/display-data", q -> {
            ObjectNode result = Router.JSON.createObjectNode();
            result.set("adDisplayDataList", store.list("adDisplayData"));
            return Router.entry(result);
        });
        r.add("POST", "/api/advertisements/impressions", q -> {
            ObjectNode counts = state("adImpressions");
            for (JsonNode id : q.body) {
                counts.put(id.asText(), counts.path(id.asText()).asInt() + 1);
            }
            return Router.entry(null);
        });
    }

    private String uid(Router.Request q) throws Router.HttpError {
        return AccountEndpoints.currentUser(store, q).path("uid").asText();
    }

    private static int intParam(Router.Request q, String name) {
        String v = q.param(name);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private JsonNode seed(String name) {
        return store.map("exercise").path(name);
    }

    /** Run-time data the app sent, under "exerciseState". */
    private ObjectNode state(String name) {
        ObjectNode root = store.map("exerciseState");
        return root.has(name) ? (ObjectNode) root.get(name) : root.putObject(name);
    }

    private ObjectNode user(String name, String uid) {
        ObjectNode map = state(name);
        return map.has(uid) ? (ObjectNode) map.get(uid) : map.putObject(uid);
    }

    private ObjectNode findIn(String list, String uid, int questionId) {
        for (JsonNode n : store.list(list)) {
            if (n.path("uid").asText().equals(uid) && n.path("questionId").asInt() == questionId) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    private static int indexOf(ArrayNode list, JsonNode item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private ObjectNode collection(String uid, int questionId) {
        return findIn("collections", uid, questionId);
    }

    /** A wrong question's mastery level: as last set, else how often it was answered wrong (1 to 3). */
    private static int level(JsonNode wrong) {
        return wrong.has("level") ? wrong.path("level").asInt() : Math.min(3, Math.max(1, wrong.path("wrongTimes").asInt()));
    }

    private ObjectNode paperResults(String uid) {
        return user("paperResults", uid);
    }

    private JsonNode questionOf(int id) throws Router.HttpError {
        for (JsonNode n : seed("questions")) {
            if (n.path("questionId").asInt() == id) {
                return n;
            }
        }
        throw Router.fail(404, "No question " + id);
    }

    /** The catalog and every catalog under it. */
    private List<Integer> subtree(int catalogId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(catalogId);
        for (JsonNode c : store.list("catalogs")) {
            if (c.path("parentId").asInt() == catalogId && c.path("catalogId").asInt() != catalogId) {
                ids.addAll(subtree(c.path("catalogId").asInt()));
            }
        }
        return ids;
    }

    private List<Integer> questionsOfCatalog(int catalogId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode n : seed("questions")) {
            if (n.path("catalogId").asInt() == catalogId) {
                ids.add(n.path("questionId").asInt());
            }
        }
        return ids;
    }

    private static boolean isSubjective(JsonNode question) {
        for (JsonNode sub : question.path("subQuestions")) {
            for (String t : SUBJECTIVE) {
                if (t.equals(sub.path("type").asText())) {
                    return true;
                }
            }
        }
        return false;
    }

    private String newSerial(String kind, String uid, List<Integer> ids) {
        ObjectNode seq = state("serialSeq");
        seq.put(kind, seq.path(kind).asInt() + 1);
        String id = kind + seq.path(kind).asInt();
        ObjectNode s = state("serials").putObject(id);
        s.put("uid", uid);
        s.set("questionIds", Router.JSON.valueToTree(ids));
        return id;
    }

    private Object closeSerial(Router.Request q) throws Router.HttpError {
        JsonNode s = state("serials").remove(q.param("serial"));
        if (s != null) {
            state("closedSerials").set(q.param("serial"), s);
        }
        return Router.entry(null);
    }

    private Object brushIds(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        List<Integer> ids = new ArrayList<>();
        for (int catalog : subtree(intParam(q, "catalogId"))) {
            ids.addAll(questionsOfCatalog(catalog));
        }
        String serial = q.param("serialId");
        if (serial == null || serial.isEmpty() || !state("serials").has(serial)) {
            serial = newSerial("b", uid, ids);
        }
        ObjectNode out = Router.JSON.createObjectNode();
        out.set("questionIds", Router.JSON.valueToTree(ids));
        out.put("serialId", serial);
        return Router.entry(out);
    }

    /** Brush answers {"0": [{questionId, result}]} go into the user's history. */
    private void recordBrush(String uid, JsonNode answers) {
        ObjectNode history = user("history", uid);
        for (JsonNode list : answers) {
            for (JsonNode a : list) {
                history.put(a.path("questionId").asText(), a.path("result").asText());
            }
        }
    }

    private Object question(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        int id = Integer.parseInt(q.param("id"));
        ObjectNode out = questionOf(id).deepCopy();
        out.remove("catalogId");
        ObjectNode fav = collection(uid, id);
        out.put("collectResult", fav == null ? -1 : fav.path("result").asInt());
        ObjectNode e = findIn("wrongQuestions", uid, id);
        out.put("errorQuestionType", e == null ? 0 : level(e));
        String result = user("history", uid).path(String.valueOf(id)).asText("");
        out.put("hasDone", !result.isEmpty());
        out.put("hasRight", result.equals("RIGHT"));
        return Router.entry(out);
    }

    private Object answer(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        int id = Integer.parseInt(q.param("id"));
        questionOf(id);
        String state = q.field("state");
        ObjectNode answer = user("answers", uid).putObject(q.field("serialId") + "/" + id);
        answer.setAll((ObjectNode) q.body);
        ObjectNode e = findIn("wrongQuestions", uid, id);
        if ("WRONG".equals(state)) {
            if (e == null) {
                e = store.list("wrongQuestions").addObject();
                e.put("uid", Long.parseLong(uid));
                e.put("questionId", id);
                e.put("catalogId", questionOf(id).path("catalogId").asInt());
            }
            e.put("wrongTimes", e.path("wrongTimes").asInt() + 1);
            e.put("level", 1);
            e.put("mastered", false);
        } else if ("RIGHT".equals(state) && e != null) {
            e.put("level", Math.min(3, level(e) + 1));
        }
        JsonNode serial = state("serials").get(q.field("serialId"));
        if (serial != null) {
            ((ObjectNode) serial).put("lastQuestionId", id);
        }
        return Router.entry(true);
    }

    private Object errorQuestions(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        List<Integer> catalogs = subtree(intParam(q, "catalogId"));
        List<Integer> ids = new ArrayList<>();
        ArrayNode list = Router.JSON.createArrayNode();
        for (JsonNode e : store.list("wrongQuestions")) {
            if (e.path("uid").asText().equals(uid) && !e.path("mastered").asBoolean()
                    && catalogs.contains(e.path("catalogId").asInt())) {
                ids.add(e.path("questionId").asInt());
                ObjectNode item = list.addObject();
                item.put("questionId", e.path("questionId").asInt());
                item.put("errorQuestionType", level(e));
            }
        }
        ObjectNode out = Router.JSON.createObjectNode();
        out.set("questionIds", Router.JSON.valueToTree(ids));
        out.set("errorQuestionList", list);
        out.put("serialId", newSerial("e", uid, ids));
        return Router.entry(out);
    }

    /** Favourites of the catalog in the category, resuming after the question the progress names. */
    private Object collectSerial(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        int category = q.body.path("markResult").asInt();
        List<Integer> ids = new ArrayList<>();
        List<Integer> catalogs = subtree(q.body.path("catalogId").asInt());
        for (JsonNode c : store.list("collections")) {
            if (c.path("uid").asText().equals(uid) && c.path("result").asInt() == category
                    && catalogs.contains(c.path("catalogId").asInt())) {
                ids.add(c.path("questionId").asInt());
            }
        }
        JsonNode progress = q.body.path("progress");
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("serialId", newSerial("c", uid, ids));
        out.set("questionIds", Router.JSON.valueToTree(ids));
        out.put("lastAnswerQuestionPosition", progress.isObject() && progress.path("questionId").asInt() != 0
                ? ids.indexOf(progress.path("questionId").asInt()) : -1);
        return Router.entry(out);
    }

    private ArrayNode notesList() {
        return store.list("notes");
    }

    private ObjectNode noteOut(JsonNode n, String viewer) {
        ObjectNode note = Router.JSON.createObjectNode();
        note.put("questionId", n.path("questionId").asInt());
        note.put("userId", n.path("uid").asLong());
        ObjectNode author = store.find("users", "uid", n.path("uid").asText());
        note.put("userName", author == null ? "" : author.path("nickName").asText());
        note.put("content", n.path("content").asText());
        note.put("noteType", n.path("uid").asText().equals(viewer) ? "MY_NOTE_TYPE" : "OTHER_NOTE_TYPE");
        note.put("digCount", n.path("diggers").size());
        boolean digg = false;
        for (JsonNode d : n.path("diggers")) {
            digg |= d.asText().equals(viewer);
        }
        note.put("hasUserDigg", digg);
        return note;
    }

    private ObjectNode findNote(String questionId, String userId) {
        for (JsonNode n : notesList()) {
            if (n.path("questionId").asText().equals(questionId) && n.path("uid").asText().equals(userId)) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    private Object notes(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        ArrayNode list = Router.JSON.createArrayNode();
        int others = 0;
        int count = intParam(q, "count");
        for (JsonNode n : notesList()) {
            if (n.path("questionId").asText().equals(q.param("id"))) {
                boolean mine = n.path("uid").asText().equals(uid);
                if (mine || count <= 0 || others++ < count) {
                    list.add(noteOut(n, uid));
                }
            }
        }
        ObjectNode out = Router.JSON.createObjectNode();
        out.set("noteList", list);
        return Router.entry(out);
    }

    private Object writeNote(Router.Request q) throws Router.HttpError {
        ObjectNode user = AccountEndpoints.currentUser(store, q);
        String uid = user.path("uid").asText();
        questionOf(Integer.parseInt(q.param("id")));
        if (q.field("content").trim().isEmpty()) {
            throw Router.fail(400, "The note is empty");
        }
        ObjectNode n = findNote(q.param("id"), uid);
        if (n == null) {
            n = notesList().addObject();
            n.put("noteId", store.nextId("notes", "noteId"));
            n.put("uid", user.path("uid").asLong());
            n.put("questionId", Integer.parseInt(q.param("id")));
            n.put("catalogId", questionOf(Integer.parseInt(q.param("id"))).path("catalogId").asInt());
        }
        n.put("content", q.field("content"));
        n.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        return Router.entry(noteOut(n, uid));
    }

    private Object digg(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        ObjectNode n = findNote(q.param("id"), q.param("user"));
        if (n == null) {
            throw Router.fail(404, "No such note");
        }
        ArrayNode diggers = n.withArray("diggers");
        boolean removed = false;
        for (int i = diggers.size() - 1; i >= 0; i--) {
            if (diggers.get(i).asText().equals(uid)) {
                diggers.remove(i);
                removed = true;
            }
        }
        if (!removed) {
            diggers.add(uid);
        }
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("result", 3);
        return Router.entry(out);
    }

    private JsonNode paper(String id) throws Router.HttpError {
        JsonNode p = seed("papers").get(id);
        if (p == null) {
            throw Router.fail(404, "No paper " + id);
        }
        return p;
    }

    private Object paperInfo(Router.Request q) throws Router.HttpError {
        JsonNode p = paper(q.param("id"));
        ObjectNode out = Router.JSON.createObjectNode();
        out.set("questionIds", p.get("questionIds"));
        ArrayNode scores = out.putArray("questionScoreList");
        for (JsonNode id : p.get("questionIds")) {
            ObjectNode s = scores.addObject();
            s.put("questionId", id.asInt());
            s.put("score", questionOf(id.asInt()).path("score").asDouble(10));
        }
        return Router.entry(out);
    }

    /**
     * Answers are graded: objective ones by the correct answers, subjective ones by the user's own
     * grades (grading = true). The paper is scored once no answered subjective question is left
     * ungraded.
     */
    private Object commitPaper(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        String paperId = q.param("id");
        JsonNode p = paper(paperId);
        ObjectNode attempt = user("paperAttempts", uid).has(paperId) && q.body.path("grading").asBoolean()
                ? (ObjectNode) user("paperAttempts", uid).get(paperId) : user("paperAttempts", uid).putObject(paperId);
        for (JsonNode a : q.body.path("answers")) {
            attempt.set(a.path("questionId").asText(), a);
        }
        List<Integer> toGrade = new ArrayList<>();
        if (!q.body.path("grading").asBoolean()) {
            for (JsonNode id : p.get("questionIds")) {
                if (attempt.has(id.asText()) && isSubjective(questionOf(id.asInt()))) {
                    toGrade.add(id.asInt());
                }
            }
        }
        if (toGrade.isEmpty()) {
            score(uid, paperId, p, attempt);
        }
        return Router.entry(toGrade);
    }

    private void score(String uid, String paperId, JsonNode p, JsonNode attempt) throws Router.HttpError {
        double total = 0;
        int cost = 0;
        int correct = 0;
        ObjectNode right = Router.JSON.createObjectNode();
        ObjectNode count = Router.JSON.createObjectNode();
        for (JsonNode id : p.get("questionIds")) {
            JsonNode question = questionOf(id.asInt());
            JsonNode a = attempt.path(id.asText());
            String catalog = question.path("catalogId").asText();
            count.put(catalog, count.path(catalog).asInt() + 1);
            double full = question.path("score").asDouble(10);
            double got = 0;
            if (isSubjective(question)) {
                for (JsonNode s : a.path("scores")) {
                    got += s.asDouble();
                }
                got = Math.min(full, got);
            } else if (a.isObject()) {
                boolean allRight = true;
                for (int i = 0; i < question.path("subQuestions").size(); i++) {
                    allRight &= a.path("answers").path(i).asText().equals(question.path("subQuestions").path(i).path("answer").asText());
                }
                got = allRight ? full : 0;
            }
            total += got;
            correct += got >= full ? 1 : 0;
            cost += a.path("costSeconds").asInt();
            right.put(catalog, right.path(catalog).asDouble() + got / full);
        }
        ObjectNode result = paperResults(uid).putObject(paperId);
        result.put("userScore", total);
        result.put("correctCount", correct);
        result.put("userCostSeconds", cost);
        ObjectNode rates = result.putObject("catalogRates");
        count.fieldNames().forEachRemaining(c -> rates.put(c, right.path(c).asDouble() / count.path(c).asInt()));
        ObjectNode counts = result.putObject("catalogCounts");
        counts.setAll(count);
    }

    private Object paperStatistics(Router.Request q) throws Router.HttpError {
        String uid = uid(q);
        ArrayNode out = Router.JSON.createArrayNode();
        for (String id : q.param("ids").split(",")) {
            JsonNode result = paperResults(uid).get(id.trim());
            if (result == null) {
                continue;
            }
            JsonNode p = paper(id.trim());
            double score = result.path("userScore").asDouble();
            double sum = score;
            int better = 0;
            for (JsonNode other : p.path("otherScores")) {
                sum += other.asDouble();
                better += other.asDouble() > score ? 1 : 0;
            }
            int joined = p.path("otherScores").size() + 1;
            ObjectNode s = out.addObject();
            s.put("userScore", score);
            s.put("userPosition", better + 1);
            s.put("joinedCount", joined);
            s.put("userCostSeconds", result.path("userCostSeconds").asInt());
            s.put("avgScore", Math.round(sum / joined * 10) / 10.0);
            s.set("catalogStats", catalogStats(p, result));
        }
        return Router.entry(out);
    }

    /** The paper's catalogs: their question counts, the user's and the others' correct rates. */
    private ArrayNode catalogStats(JsonNode p, JsonNode result) {
        ArrayNode stats = Router.JSON.createArrayNode();
        for (JsonNode c : store.list("catalogs")) {
            String cid = c.path("catalogId").asText();
            if (result.path("catalogCounts").has(cid)) {
                ObjectNode stat = stats.addObject();
                stat.put("catalogName", c.path("title").asText());
                stat.put("questionCount", result.path("catalogCounts").path(cid).asInt());
                stat.put("avgCorrectRate", p.path("catalogRates").path(cid).asDouble());
                stat.put("userCorrectRate", result.path("catalogRates").path(cid).asDouble());
            }
        }
        return stats;
    }

    /**
     * The user's race as its paper was scored: correct count, time, catalogs, and their standing
     * among the others (by score), the average rate and the four rate bands (under 40%, 60%, 80%,
     * and above). Null until the user's answers are committed.
     */
    private Object raceStatistics(Router.Request q) throws Router.HttpError {
        String id = q.param("id");
        JsonNode result = paperResults(uid(q)).get(id);
        if (result == null) {
            return Router.entry(null);
        }
        JsonNode p = paper(id);
        JsonNode race = seed("races").path(id);
        double full = 0;
        for (JsonNode qid : p.get("questionIds")) {
            full += questionOf(qid.asInt()).path("score").asDouble(10);
        }
        double score = result.path("userScore").asDouble();
        List<Double> rates = new ArrayList<>();
        rates.add(score / full);
        int better = 0;
        for (JsonNode other : p.path("otherScores")) {
            rates.add(other.asDouble() / full);
            better += other.asDouble() > score ? 1 : 0;
        }
        int[] bands = new int[4];
        double sum = 0;
        for (double rate : rates) {
            bands[rate < 0.4 ? 0 : rate < 0.6 ? 1 : rate < 0.8 ? 2 : 3]++;
            sum += rate;
        }
        ObjectNode s = Router.JSON.createObjectNode();
        s.put("totalQuestionCount", p.get("questionIds").size());
        s.put("userCorrectCount", result.path("correctCount").asInt());
        s.set("catalogStats", catalogStats(p, result));
        s.put("beginTime", race.path("beginTime").asText());
        s.put("endTime", race.path("endTime").asText());
        s.put("userPosition", better + 1);
        s.put("joinCount", rates.size());
        s.put("userCostSeconds", result.path("userCostSeconds").asInt());
        s.put("avgCorrectRate", sum / rates.size());
        s.put("additionalCount", 0);
        ArrayNode areas = s.putArray("areaList");
        for (int band : bands) {
            areas.addObject().put("count", band);
        }
        return Router.entry(s);
    }

    /** The user's answer to the smart session's question, as sent under the session's serial. */
    private JsonNode smartAnswer(Router.Request q, JsonNode questionId) throws Router.HttpError {
        return user("answers", uid(q)).path(q.param("serial") + "/" + questionId.asText());
    }

    /** The smart session's result: right answers (overall and per catalog), rate in percent, time. */
    private Object smartStatistics(Router.Request q) throws Router.HttpError {
        JsonNode session = seed("smart").get(q.param("serial"));
        if (session == null) {
            throw Router.fail(404, "No smart practice " + q.param("serial"));
        }
        ArrayNode catalogs = Router.JSON.createArrayNode();
        int right = 0;
        int cost = 0;
        for (JsonNode c : store.list("catalogs")) {
            int total = 0;
            int catalogRight = 0;
            for (JsonNode id : session.path("questionIds")) {
                if (questionOf(id.asInt()).path("catalogId").asInt() == c.path("catalogId").asInt()) {
                    JsonNode answer = smartAnswer(q, id);
                    total++;
                    catalogRight += "RIGHT".equals(answer.path("state").asText()) ? 1 : 0;
                    cost += answer.path("costSeconds").asInt();
                }
            }
            if (total > 0) {
                ObjectNode row = catalogs.addObject();
                row.put("catalogTitle", c.path("title").asText());
                row.put("totalCount", total);
                row.put("answerRightCount", catalogRight);
                row.put("correctRate", catalogRight * 100 / total);
                right += catalogRight;
            }
        }
        int total = session.path("questionIds").size();
        ObjectNode s = Router.JSON.createObjectNode();
        s.set("catalogses", catalogs);
        s.put("correctRate", right * 100 / total);
        s.put("correctCount", right);
        s.put("totalCount", total);
        s.put("costSeconds", cost);
        return Router.entry(s);
    }
}
