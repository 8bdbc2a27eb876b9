/*
 * Part of the stand-in for the app's backend (see StandInServer): the user's area of the app shell.
 * All answer the BaseEntry envelope {code: 0, message: "", data}; "me" calls need
 * Authorization: Bearer <access_token>. Pages are 0-based.
 *   GET /api/packages/{packageId}/courses     -> [Course {courseId, title, packageId, statu}]
 *                                                (seed packageCourses)
 *   GET /api/specials?offset&size             -> [Special {packageId, title}] (seed specials)
 *   GET /api/users/me/messages?type&offset&lastId&page&size
 *                                             -> Message {totalCount, items: [{id, msgType, data,
 *                                                title, content, url, hasRead}]}, newest first
 *   PUT /api/users/me/messages/{id}/read?type -> true; the message is read from then on
 *   GET /api/users/me/notes?catalogId&page&size&first&total&mine
 *                                             -> NoteWithCat {questionIds (first page only),
 *                                                totalCount, totalQuestionCount, noteLists}; catalogId 0
 *                                                is every catalog, otherwise the catalog and its children
 *   GET /api/users/me/answer-spread?catalogId&depth&type&courseId
 *                                             -> RefreshQuestion {answerSpreadData {catalogId, title,
 *                                                smartErrorCount, markcount, notecount, totalCount
 *                                                (questions), preview, openTimeUnit, children}},
 *                                                children down to depth levels (seed catalogs); the
 *                                                nodes are previews while the course's bank is sold
 *                                                (seed courses' openTimeUnit) and the user has not
 *                                                bought the course (a paid order opens it)
 *   GET /api/users/me/error-knowledge?catalogId&depth
 *                                             -> ErrowQuestionKnowledge {catalogId, title, totalCount,
 *                                                spread [{level, count} for mastery levels 1, 2, 3],
 *                                                children}, only catalogs holding wrong questions;
 *                                                the whole tree (catalogId 0) is none (null) while
 *                                                the user has no wrong questions
 *   Seed: catalogs [{catalogId, parentId, title}], wrongQuestions [{uid, questionId, catalogId,
 *   wrongTimes, level?, mastered?}] (a question's level is as last set, else how often it was answered
 *   wrong, 1 to 3; mastered ones no longer count), collections [{uid, questionId, catalogId}],
 *   notes [{noteId, uid, questionId,
 *   catalogId, content, createTime}], messages [{id, uid, msgType, data, title, content, url, hasRead}].
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class EduEndpoints {

    private final Store store;

    public EduEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/api/packages/{id}/courses", q -> Router.entry(where("packageCourses", "packageId", q.param("id"))));
        r.add("GET", "/api/specials", q -> Router.entry(page(list("specials"), num(q, "offset"), num(q, "size"))));
        r.add("GET", "/api/users/me/messages", this::messages);
        r.add("PUT", "/api/users/me/messages/{id}/read", q -> {
            ObjectNode m = store.find("messages", "id", q.param("id"));
            if (m == null || m.path("uid").asLong() != uid(q)) {
                throw Router.fail(404, "No such message");
            }
            m.put("hasRead", true);
            return Router.entry(true);
        });
        r.add("GET", "/api/users/me/notes", this::notes);
        r.add("GET", "/api/users/me/answer-spread", this::answerSpread);
        r.add("GET", "/api/users/me/error-knowledge", q -> {
            long uid = uid(q);
            ObjectNode tree = errorNode(uid, num(q, "catalogId"), num(q, "depth"));
            return Router.entry(num(q, "catalogId") == 0 && tree.path("totalCount").asInt() == 0 ? null : tree);
        });
    }

    private Object messages(Router.Request q) throws Router.HttpError {
        List<JsonNode> mine = where("messages", "uid", String.valueOf(uid(q)));
        mine.sort((a, b) -> Long.compare(b.path("id").asLong(), a.path("id").asLong()));
        ObjectNode out = Router.JSON.createObjectNode();
        out.put("totalCount", mine.size());
        int size = num(q, "size");
        out.set("items", Router.JSON.valueToTree(page(mine, num(q, "page") * size, size)));
        return Router.entry(out);
    }

    private Object notes(Router.Request q) throws Router.HttpError {
        long uid = uid(q);
        Set<Integer> catalogs = subtree(num(q, "catalogId"));
        List<JsonNode> found = new ArrayList<>();
        Set<Long> questions = new LinkedHashSet<>();
        for (JsonNode n : where("notes", "uid", String.valueOf(uid))) {
            if (catalogs == null || catalogs.contains(n.path("catalogId").asInt())) {
                found.add(n);
                questions.add(n.path("questionId").asLong());
            }
        }
        ObjectNode out = Router.JSON.createObjectNode();
        if ("true".equals(q.param("first"))) {
            out.set("questionIds", Router.JSON.valueToTree(questions));
        }
        out.put("totalCount", found.size());
        out.put("totalQuestionCount", questions.size());
        int size = num(q, "size");
        out.set("noteLists", Router.JSON.valueToTree(page(found, num(q, "page") * size, size)));
        return Router.entry(out);
    }

    private Object answerSpread(Router.Request q) throws Router.HttpError {
        long uid = uid(q);
        ObjectNode out = Router.JSON.createObjectNode();
        out.set("answerSpreadData", spreadNode(uid, num(q, "catalogId"), num(q, "depth"), unopenedBank(uid, q.param("courseId"))));
        return Router.entry(out);
    }

    /** The time unit the course's bank is sold by, while the user has not bought the course; else null. */
    private String unopenedBank(long uid, String courseId) {
        JsonNode course = store.find("courses", "courseId", String.valueOf(courseId));
        if (course == null || !course.has("openTimeUnit")) {
            return null;
        }
        JsonNode e = store.enrolment(uid, courseId);
        return e != null && e.path("bought").asBoolean() ? null : course.path("openTimeUnit").asText();
    }

    private ObjectNode spreadNode(long uid, int catalogId, int depth, String openTimeUnit) {
        ObjectNode n = node(catalogId);
        if (openTimeUnit != null) {
            n.put("preview", true);
            n.put("openTimeUnit", openTimeUnit);
        }
        Set<Integer> scope = subtree(catalogId);
        n.put("smartErrorCount", wrong(uid, scope).size());
        n.put("markcount", count("collections", uid, scope));
        n.put("notecount", count("notes", uid, scope));
        int total = 0;
        for (JsonNode question : store.map("exercise").path("questions")) {
            total += scope == null || scope.contains(question.path("catalogId").asInt()) ? 1 : 0;
        }
        n.put("totalCount", total);
        ArrayNode children = n.putArray("children");
        if (depth > 0) {
            for (JsonNode c : where("catalogs", "parentId", String.valueOf(catalogId))) {
                children.add(spreadNode(uid, c.path("catalogId").asInt(), depth - 1, openTimeUnit));
            }
        }
        return n;
    }

    private ObjectNode errorNode(long uid, int catalogId, int depth) {
        ObjectNode n = node(catalogId);
        Set<Integer> scope = subtree(catalogId);
        int[] buckets = new int[3];
        for (JsonNode w : wrong(uid, scope)) {
            int level = w.has("level") ? w.path("level").asInt() : w.path("wrongTimes").asInt();
            buckets[Math.min(3, Math.max(1, level)) - 1]++;
        }
        n.put("totalCount", buckets[0] + buckets[1] + buckets[2]);
        ArrayNode spread = n.putArray("spread");
        for (int i = 0; i < buckets.length; i++) {
            spread.addObject().put("level", i + 1).put("count", buckets[i]);
        }
        ArrayNode children = n.putArray("children");
        if (depth > 0) {
            for (JsonNode c : where("catalogs", "parentId", String.valueOf(catalogId))) {
                ObjectNode child = errorNode(uid, c.path("catalogId").asInt(), depth - 1);
                if (child.path("totalCount").asInt() > 0) {
                    children.add(child);
                }
            }
        }
        return n;
    }

    private ObjectNode node(int catalogId) {
        ObjectNode n = Router.JSON.createObjectNode();
        ObjectNode c = store.find("catalogs", "catalogId", String.valueOf(catalogId));
        n.put("catalogId", catalogId);
        n.put("title", c == null ? "" : c.path("title").asText());
        return n;
    }

    /** The catalog and every catalog under it; null (everything) for the root 0. */
    private Set<Integer> subtree(int catalogId) {
        if (catalogId == 0) {
            return null;
        }
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(catalogId);
        for (JsonNode c : where("catalogs", "parentId", String.valueOf(catalogId))) {
            ids.addAll(subtree(c.path("catalogId").asInt()));
        }
        return ids;
    }

    /** The user's wrong questions in the catalogs (null: all) not yet mastered. */
    private List<JsonNode> wrong(long uid, Set<Integer> scope) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode w : where("wrongQuestions", "uid", String.valueOf(uid))) {
            if (!w.path("mastered").asBoolean() && (scope == null || scope.contains(w.path("catalogId").asInt()))) {
                out.add(w);
            }
        }
        return out;
    }

    private int count(String list, long uid, Set<Integer> scope) {
        int n = 0;
        for (JsonNode r : where(list, "uid", String.valueOf(uid))) {
            n += scope == null || scope.contains(r.path("catalogId").asInt()) ? 1 : 0;
        }
        return n;
    }

    private List<JsonNode> list(String name) {
        List<JsonNode> out = new ArrayList<>();
        store.list(name).forEach(out::add);
        return out;
    }

    private List<JsonNode> where(String name, String field, String value) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : store.list(name)) {
            if (n.path(field).asText().equals(value)) {
                out.add(n);
            }
        }
        return out;
    }

    private static List<JsonNode> page(List<JsonNode> all, int from, int size) {
        return all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size()));
    }

    private long uid(Router.Request q) throws Router.HttpError {
        return AccountEndpoints.currentUser(store, q).path("uid").asLong();
    }

    private static int num(Router.Request q, String name) {
        String v = q.param(name);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }
}
