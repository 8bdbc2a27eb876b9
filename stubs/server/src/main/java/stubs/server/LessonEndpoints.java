/*
 * Part of the stand-in for the app's backend (see StandInServer): the courses area. Every call
 * but the advertisements needs Authorization: Bearer <access_token>. Pages are 1-based.
 *   GET  /api/users/me/coupons?size&page[&status&type][&sort&courseId&price] -> {items, totalCount};
 *        with courseId and price only the unused coupons usable for that order (seed coupons:
 *        {couponId, uid, title, amount, limitPrice, endTime, status 0 unused/1 used, type, courseIds})
 *   POST /api/users/me/coupons/redeem {code}      -> the new coupon (seed redeemCodes.<code>)
 *   GET  /api/coupons/{id}/courses                -> {items: [course], totalCount}
 *   GET  /api/users/me/balance                    -> cents (seed wallets.<uid>.balance)
 *   GET  /api/users/me/consumptions?size&page     -> {items: [{title, amount, createTime}], totalCount}
 *   GET  /api/users/me/account?courseId&type      -> {balance, couponCount}
 *   GET  /api/users/me/addresses                  -> {items: [{id, name, phone, address}]}
 *   POST /api/orders {courseId, chapterIds, buyAll, price, couponId, addressId, productType}
 *        -> {orderId, orderStatus, amount, simpleResult}; an order left to pay stays unpaid (0)
 *        until it is paid; one the coupon covers is paid (1) at once and its course bought (buyAll,
 *        which also opens the course's question bank), else its chapters (the enrolment's chapterIds).
 *   GET  /api/orders/{orderId}                    -> the same
 *   GET  /api/users/me/enrolments?page&size       -> {items: [enrolled course], totalCount}
 *   GET  /api/users/me/courses/{id}/joined|bought -> true/false
 *   GET  /api/courses/recommended?size&page&appType -> {items: [{id, title, coverList}], totalCount}
 *   GET  /api/courses/{id}/recommend-ids          -> [the other recommended courses' ids]
 *   GET  /api/courses/{id}/detail                 -> {details, info, teachers}
 *   GET  /api/courses/{id}/evaluations?type&page&withMine -> {items, count}, 10 a page, the user's
 *        own first (courseEvaluteType MY_COURSEEVALUATE_TYPE) when withMine
 *   GET  /api/courses/{id}/evaluations/total      -> {score, count}
 *   GET  /api/courses/{id}/evaluations/mine       -> the user's evaluation or null
 *   POST /api/courses/{id}/evaluations {score, content}  -> the stored evaluation (one per user)
 *   POST /api/evaluations/{id}/additions {content}       -> the evaluation with its follow-up
 *   PUT  /api/evaluations/{id}/explain-read              -> null; the admin reply is marked read
 *   GET  /api/advertisements?advIds&...           -> BaseEntry [{TotalCount, Position, Items}]
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LessonEndpoints {

    private static final String MINE = "MY_COURSEEVALUATE_TYPE";

    private final Store store;

    public LessonEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/api/users/me/coupons", this::coupons);
        r.add("POST", "/api/users/me/coupons/redeem", this::redeem);
        r.add("GET", "/api/coupons/{id}/courses", q -> {
            JsonNode coupon = own("coupons", "couponId", q.param("id"), q);
            List<JsonNode> courses = new ArrayList<>();
            for (JsonNode c : store.list("courses")) {
                if (fits(coupon, c.path("courseId").asLong())) {
                    courses.add(brief(c));
                }
            }
            return page(courses, 1, Math.max(1, courses.size()), "totalCount");
        });
        r.add("GET", "/api/users/me/balance", q -> wallet(uid(q)).path("balance").asInt());
        r.add("GET", "/api/users/me/consumptions", q -> page(mine("consumptions", uid(q)),
                num(q, "page"), num(q, "size"), "totalCount"));
        r.add("GET", "/api/users/me/account", q -> {
            long uid = uid(q);
            int count = 0;
            for (JsonNode c : mine("coupons", uid)) {
                count += c.path("status").asInt() == 0 && fits(c, Long.parseLong(q.param("courseId"))) ? 1 : 0;
            }
            ObjectNode out = Router.JSON.createObjectNode();
            out.put("balance", wallet(uid).path("balance").asInt());
            out.put("couponCount", count);
            return out;
        });
        r.add("GET", "/api/users/me/addresses", q -> {
            ObjectNode out = Router.JSON.createObjectNode();
            out.set("items", Router.JSON.valueToTree(mine("addresses", uid(q))));
            return out;
        });
        r.add("POST", "/api/orders", this::createOrder);
        r.add("GET", "/api/orders/{id}", q -> order(own("orders", "orderId", q.param("id"), q)));
        r.add("GET", "/api/users/me/enrolments", q -> {
            List<JsonNode> items = new ArrayList<>();
            for (JsonNode e : mine("enrolments", uid(q))) {
                JsonNode course = course(e.path("courseId").asText());
                ObjectNode item = ((ObjectNode) e).deepCopy();
                item.put("courseTitle", course.path("title").asText());
                item.set("courseCovers", course.path("covers"));
                items.add(item);
            }
            return page(items, num(q, "page"), num(q, "size"), "totalCount");
        });
        r.add("GET", "/api/users/me/courses/{id}/joined", q -> store.enrolment(uid(q), q.param("id")) != null);
        r.add("GET", "/api/users/me/courses/{id}/bought", q -> {
            JsonNode e = store.enrolment(uid(q), q.param("id"));
            return e != null && e.path("bought").asBoolean();
        });
        r.add("GET", "/api/courses/recommended", q -> {
            uid(q);
            List<JsonNode> items = new ArrayList<>();
            for (JsonNode c : store.list("courses")) {
                if (c.path("recommend").asBoolean() && c.path("appType").asText().equals(q.param("appType"))) {
                    items.add(brief(c));
                }
            }
            return page(items, num(q, "page"), num(q, "size"), "totalCount");
        });
        r.add("GET", "/api/courses/{id}/recommend-ids", q -> {
            ArrayNode ids = Router.JSON.createArrayNode();
            for (JsonNode c : store.list("courses")) {
                if (c.path("recommend").asBoolean() && !c.path("courseId").asText().equals(q.param("id"))) {
                    ids.add(c.path("courseId").asLong());
                }
            }
            return ids;
        });
        r.add("GET", "/api/courses/{id}/detail", q -> {
            uid(q);
            JsonNode c = course(q.param("id"));
            ObjectNode out = Router.JSON.createObjectNode();
            out.set("details", c.path("details"));
            out.set("info", c.path("info"));
            out.set("teachers", c.path("teachers"));
            return out;
        });
        r.add("GET", "/api/courses/{id}/evaluations", this::evaluations);
        r.add("GET", "/api/courses/{id}/evaluations/total", q -> {
            uid(q);
            List<JsonNode> all = of("evaluations", "courseId", q.param("id"));
            double sum = 0;
            for (JsonNode e : all) {
                sum += e.path("score").asDouble();
            }
            ObjectNode out = Router.JSON.createObjectNode();
            out.put("score", all.isEmpty() ? 0 : sum / all.size());
            out.put("count", all.size());
            return out;
        });
        r.add("GET", "/api/courses/{id}/evaluations/mine", q -> {
            JsonNode e = myEvaluation(uid(q), q.param("id"));
            return e == null ? null : evaluate(e, true);
        });
        r.add("POST", "/api/courses/{id}/evaluations", q -> {
            long uid = uid(q);
            course(q.param("id"));
            if (myEvaluation(uid, q.param("id")) != null) {
                throw Router.fail(400, "You have evaluated this course");
            }
            int score = Integer.parseInt(q.field("score"));
            if (score < 1 || score > 5 || q.field("content").trim().isEmpty()) {
                throw Router.fail(400, "An evaluation needs 1 to 5 stars and a text");
            }
            ObjectNode e = store.list("evaluations").addObject();
            e.put("id", store.nextId("evaluations", "id"));
            e.put("courseId", Long.parseLong(q.param("id")));
            e.put("uid", uid);
            e.put("score", score);
            e.put("content", q.field("content"));
            e.put("createTime", now());
            return evaluate(e, true);
        });
        r.add("POST", "/api/evaluations/{id}/additions", q -> {
            ObjectNode e = own("evaluations", "id", q.param("id"), q);
            e.put("additionalContent", q.field("content"));
            return evaluate(e, true);
        });
        r.add("PUT", "/api/evaluations/{id}/explain-read", q -> {
            own("evaluations", "id", q.param("id"), q).put("explainReadStatus", 1);
            return null;
        });
        r.add("GET", "/api/advertisements", q -> {
            ArrayNode out = Router.JSON.createArrayNode();
            ObjectNode slot = out.addObject();
            ArrayNode items = slot.putArray("Items");
            for (JsonNode ad : of("advertisements", "advId", q.param("advIds"))) {
                items.add(ad);
            }
            slot.put("TotalCount", items.size());
            slot.put("Position", Integer.parseInt(q.param("advIds")));
            return Router.entry(out);
        });
    }

    private Object coupons(Router.Request q) throws Router.HttpError {
        List<JsonNode> items = new ArrayList<>();
        String courseId = q.param("courseId");
        for (JsonNode c : mine("coupons", uid(q))) {
            boolean keep = (q.param("status") == null || q.param("status").equals(c.path("status").asText()))
                    && (q.param("type") == null || q.param("type").equals(c.path("type").asText()));
            if (courseId != null) {
                keep = c.path("status").asInt() == 0 && fits(c, Long.parseLong(courseId))
                        && c.path("limitPrice").asInt() <= Integer.parseInt(q.param("price"));
            }
            if (keep) {
                items.add(c);
            }
        }
        if ("1".equals(q.param("sort"))) {
            items.sort((a, b) -> b.path("amount").asInt() - a.path("amount").asInt());
        }
        return page(items, num(q, "page"), num(q, "size"), "totalCount");
    }

    private Object redeem(Router.Request q) throws Router.HttpError {
        long uid = uid(q);
        JsonNode code = store.map("redeemCodes").get(q.field("code"));
        if (code == null || code.path("used").asBoolean()) {
            throw Router.fail(400, "This redeem code is not valid");
        }
        ((ObjectNode) code).put("used", true);
        ObjectNode coupon = store.list("coupons").addObject();
        coupon.setAll((ObjectNode) code.deepCopy());
        coupon.remove("used");
        coupon.put("couponId", store.nextId("coupons", "couponId"));
        coupon.put("uid", uid);
        coupon.put("status", 0);
        return coupon;
    }

    private Object createOrder(Router.Request q) throws Router.HttpError {
        long uid = uid(q);
        JsonNode b = q.body;
        String courseId = b.path("courseId").asText();
        course(courseId);
        int amount = b.path("price").asInt();
        ObjectNode coupon = null;
        if (b.path("couponId").asLong() != 0) {
            coupon = own("coupons", "couponId", b.path("couponId").asText(), q);
            if (coupon.path("status").asInt() != 0 || !fits(coupon, Long.parseLong(courseId))
                    || coupon.path("limitPrice").asInt() > amount) {
                throw Router.fail(400, "This coupon can't be used for the order");
            }
            amount = Math.max(0, amount - coupon.path("amount").asInt());
        }
        ObjectNode order = store.list("orders").addObject();
        order.put("orderId", "O" + System.nanoTime());
        order.put("uid", uid);
        order.set("request", b);
        order.put("amount", amount);
        order.put("orderStatus", 0);
        order.put("simpleResult", "orderId=" + order.path("orderId").asText() + "&amount=" + amount);
        if (amount == 0) {
            pay(order);
        }
        return order(order);
    }

    /** Marks the order paid: its coupon used, its course (or only its chapters) bought, the payment on the records. */
    public void pay(ObjectNode order) {
        JsonNode request = order.path("request");
        long uid = order.path("uid").asLong();
        order.put("orderStatus", 1);
        JsonNode coupon = store.find("coupons", "couponId", request.path("couponId").asText());
        if (coupon != null) {
            ((ObjectNode) coupon).put("status", 1);
        }
        ObjectNode e = (ObjectNode) store.enrolment(uid, request.path("courseId").asText());
        if (e == null) {
            e = store.list("enrolments").addObject();
            e.put("uid", uid);
            e.put("courseId", request.path("courseId").asLong());
        }
        if (request.path("buyAll").asBoolean()) {
            e.put("bought", true);
        } else {
            e.withArray("chapterIds").addAll((ArrayNode) request.path("chapterIds"));
        }
        ObjectNode record = Router.JSON.createObjectNode();
        record.put("uid", uid);
        record.put("title", store.find("courses", "courseId", request.path("courseId").asText()).path("title").asText());
        record.put("amount", -order.path("amount").asInt());
        record.put("createTime", now());
        store.list("consumptions").insert(0, record);
    }

    private Object evaluations(Router.Request q) throws Router.HttpError {
        long uid = uid(q);
        List<JsonNode> items = new ArrayList<>();
        JsonNode mine = myEvaluation(uid, q.param("id"));
        if (mine != null && "true".equals(q.param("withMine"))) {
            items.add(evaluate(mine, true));
        }
        List<JsonNode> all = of("evaluations", "courseId", q.param("id"));
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) != mine) {
                items.add(evaluate(all.get(i), false));
            }
        }
        return page(items, num(q, "page"), 10, "count");
    }

    private ObjectNode evaluate(JsonNode e, boolean mine) {
        ObjectNode out = ((ObjectNode) e).deepCopy();
        JsonNode user = store.find("users", "uid", e.path("uid").asText());
        out.put("nickName", user == null ? "" : user.path("nickName").asText());
        out.put("avatarPath", user == null ? "" : user.path("imageUrl").asText());
        out.put("hasAddition", !e.path("additionalContent").asText().isEmpty());
        out.put("hasExplain", !e.path("explainContent").asText().isEmpty());
        if (mine) {
            out.put("courseEvaluteType", MINE);
        }
        return out;
    }

    private JsonNode myEvaluation(long uid, String courseId) {
        for (JsonNode e : of("evaluations", "courseId", courseId)) {
            if (e.path("uid").asLong() == uid) {
                return e;
            }
        }
        return null;
    }

    private static ObjectNode order(JsonNode order) {
        ObjectNode out = Router.JSON.createObjectNode();
        for (String f : new String[]{"orderId", "orderStatus", "amount", "simpleResult"}) {
            out.set(f, order.path(f));
        }
        return out;
    }

    private static boolean fits(JsonNode coupon, long courseId) {
        JsonNode ids = coupon.path("courseIds");
        if (ids.size() == 0) {
            return true;
        }
        for (JsonNode id : ids) {
            if (id.asLong() == courseId) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode brief(JsonNode course) {
        ObjectNode out = Router.JSON.createObjectNode();
        out.set("id", course.path("courseId"));
        out.set("title", course.path("title"));
        out.set("coverList", course.path("covers"));
        return out;
    }

    private JsonNode course(String id) throws Router.HttpError {
        JsonNode c = store.find("courses", "courseId", id);
        if (c == null) {
            throw Router.fail(404, "No course " + id);
        }
        return c;
    }

    private JsonNode wallet(long uid) {
        return store.map("wallets").path(String.valueOf(uid));
    }

    private long uid(Router.Request q) throws Router.HttpError {
        return AccountEndpoints.currentUser(store, q).path("uid").asLong();
    }

    /** The record of the list with that id, which must belong to the signed-in user. */
    private ObjectNode own(String list, String field, String id, Router.Request q) throws Router.HttpError {
        ObjectNode n = store.find(list, field, id);
        if (n == null || n.path("uid").asLong() != uid(q)) {
            throw Router.fail(404, "No " + list + " " + id);
        }
        return n;
    }

    private List<JsonNode> mine(String list, long uid) {
        return of(list, "uid", String.valueOf(uid));
    }

    private List<JsonNode> of(String list, String field, String value) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : store.list(list)) {
            if (n.path(field).asText().equals(value)) {
                out.add(n);
            }
        }
        return out;
    }

    private static int num(Router.Request q, String name) {
        return Integer.parseInt(q.param(name));
    }

    private static ObjectNode page(List<JsonNode> all, int page, int size, String countName) {
        ObjectNode out = Router.JSON.createObjectNode();
        ArrayNode items = out.putArray("items");
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        out.put(countName, all.size());
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
