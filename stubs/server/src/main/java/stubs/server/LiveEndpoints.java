/*
 * Part of the stand-in for the app's backend (see StandInServer): live classes and recordings.
 * Calls need Authorization: Bearer <access_token>. Pages are 1-based.
 *   GET /api/live-schedules?page&size        -> the live schedule by date and time, one page
 *   GET /api/live-schedules?count&type       -> the first count entries (type kept for the app)
 *   GET /api/users/me/live-schedules?type    -> the schedules of the courses the user enrolled in
 *        (seed liveSchedules: {liveId, courseId, title, liveDate, liveTime})
 *   GET /api/courses/{id}                    -> the course with its open flag (seed liveCourses;
 *        a course without a live catalog there is not open)
 *   GET /api/courses/{id}/chapters           -> {price, chapters: [{catalogId, title, hasBuy,
 *        allowPreview, price, lessonResources: [{resourceId, resourceType 101 live / 102 recording,
 *        1 video / 2 document, title, beginTime, endTime, liveStatus, hasBuy, free}]}]}; hasBuy
 *        follows the user's purchase of the course or the chapter (a free resource is always bought)
 *   GET /api/records/{resourceId}/chats      -> [{senderName, content, time}] (seed recordChats)
 *   GET /api/records/{resourceId}/chapters   -> [{name, progress}] (seed recordChapters)
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public final class LiveEndpoints {

    private final Store store;

    public LiveEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/api/live-schedules", q -> {
            uid(q);
            List<JsonNode> all = schedules();
            int from = 0;
            int to = all.size();
            if (q.param("page") != null) {
                int size = Integer.parseInt(q.param("size"));
                from = (Integer.parseInt(q.param("page")) - 1) * size;
                to = Math.min(to, from + size);
            } else if (q.param("count") != null) {
                to = (int) Math.min(to, Long.parseLong(q.param("count")));
            }
            ArrayNode out = Router.JSON.createArrayNode();
            for (int i = from; i < to; i++) {
                out.add(all.get(i));
            }
            return out;
        });
        r.add("GET", "/api/users/me/live-schedules", q -> {
            long uid = uid(q);
            ArrayNode out = Router.JSON.createArrayNode();
            for (JsonNode s : schedules()) {
                if (store.enrolment(uid, s.path("courseId").asText()) != null) {
                    out.add(s);
                }
            }
            return out;
        });
        r.add("GET", "/api/courses/{id}", q -> {
            uid(q);
            ObjectNode course = store.find("courses", "courseId", q.param("id"));
            if (course == null) {
                throw Router.fail(404, "No course " + q.param("id"));
            }
            ObjectNode out = course.deepCopy();
            JsonNode live = store.find("liveCourses", "courseId", q.param("id"));
            out.put("open", live != null && live.path("open").asBoolean());
            return out;
        });
        r.add("GET", "/api/courses/{id}/chapters", q -> {
            JsonNode e = store.enrolment(uid(q), q.param("id"));
            int bought = e != null && e.path("bought").asBoolean() ? 1 : 0;
            JsonNode live = live(q.param("id"));
            ObjectNode out = Router.JSON.createObjectNode();
            out.put("price", live.path("price").asInt());
            ArrayNode chapters = out.putArray("chapters");
            for (JsonNode c : live.path("chapters")) {
                int chapterBought = bought;
                for (JsonNode id : e == null ? Router.JSON.createArrayNode() : e.path("chapterIds")) {
                    chapterBought |= id.asLong() == c.path("catalogId").asLong() ? 1 : 0;
                }
                ObjectNode chapter = ((ObjectNode) c.deepCopy()).put("hasBuy", chapterBought);
                for (JsonNode res : chapter.path("lessonResources")) {
                    ((ObjectNode) res).put("hasBuy", chapterBought == 1 || res.path("free").asBoolean());
                }
                chapters.add(chapter);
            }
            return out;
        });
        r.add("GET", "/api/records/{id}/chats", q -> {
            uid(q);
            return store.map("recordChats").get(q.param("id"));
        });
        r.add("GET", "/api/records/{id}/chapters", q -> {
            uid(q);
            return store.map("recordChapters").get(q.param("id"));
        });
    }

    /** All schedules ordered by date, then time. */
    private List<JsonNode> schedules() {
        List<JsonNode> all = new ArrayList<>();
        for (JsonNode s : store.list("liveSchedules")) {
            all.add(s);
        }
        all.sort((a, b) -> (a.path("liveDate").asText() + a.path("liveTime").asText())
                .compareTo(b.path("liveDate").asText() + b.path("liveTime").asText()));
        return all;
    }

    private JsonNode live(String courseId) throws Router.HttpError {
        JsonNode c = store.find("liveCourses", "courseId", courseId);
        if (c == null) {
            throw Router.fail(404, "No live course " + courseId);
        }
        return c;
    }

    private long uid(Router.Request q) throws Router.HttpError {
        return AccountEndpoints.currentUser(store, q).path("uid").asLong();
    }
}
