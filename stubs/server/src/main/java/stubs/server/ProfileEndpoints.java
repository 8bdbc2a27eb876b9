/*
 * Part of the stand-in for the app's backend (see StandInServer): the user's personal info and
 * the exam types, course types and exam areas a user picks from. All answer the BaseEntry
 * envelope {code: 0, message: "", data}; failures answer 4xx with {code: <status>, message}.
 *   GET /api/users/{uid}/personal-info   + Authorization: Bearer <access_token>; uid may be "me"
 *       -> data: PersonalInfo {uid, userName, nickName, imageUrl, examType}
 *   PUT /api/users/{uid}/personal-info   + Bearer; body: any of {nickName, imageUrl, examType}
 *       -> data: the stored PersonalInfo
 *   GET /api/projects/{projectId}/exam-types   -> data: [String] (seed projects.<id>.examTypes)
 *   GET /api/projects/{projectId}/course-types -> data: [String] (seed projects.<id>.courseTypes)
 *   GET /api/packages/{packageId}/areas        -> data: [String] (seed packages.<id>.areas)
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public final class ProfileEndpoints {

    private static final String[] EDITABLE = {"nickName", "imageUrl", "examType"};

    private final Store store;

    public ProfileEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/api/users/{uid}/personal-info", q -> Router.entry(personalInfo(ownUser(q))));
        r.add("PUT", "/api/users/{uid}/personal-info", q -> {
            ObjectNode user = ownUser(q);
            for (String field : EDITABLE) {
                if (q.body.hasNonNull(field)) {
                    user.put(field, q.body.get(field).asText());
                }
            }
            return Router.entry(personalInfo(user));
        });
        r.add("GET", "/api/projects/{id}/exam-types", q -> list("projects", q.param("id"), "examTypes"));
        r.add("GET", "/api/projects/{id}/course-types", q -> list("projects", q.param("id"), "courseTypes"));
        r.add("GET", "/api/packages/{id}/areas", q -> list("packages", q.param("id"), "areas"));
    }

    private ObjectNode ownUser(Router.Request q) throws Router.HttpError {
        ObjectNode user = AccountEndpoints.currentUser(store, q);
        String uid = q.param("uid");
        if (!uid.equals("me") && !uid.equals(user.path("uid").asText())) {
            throw Router.fail(403, "Not your personal info");
        }
        return user;
    }

    private static ObjectNode personalInfo(ObjectNode user) {
        ObjectNode info = Router.JSON.createObjectNode();
        info.put("uid", user.path("uid").asLong());
        info.put("userName", user.path("account").asText());
        for (String field : EDITABLE) {
            info.put(field, user.path(field).asText(""));
        }
        return info;
    }

    private Object list(String group, String id, String field) throws Router.HttpError {
        JsonNode values = store.map(group).path(id).get(field);
        if (values == null) {
            throw Router.fail(404, "Unknown " + group + " " + id);
        }
        return Router.entry(values);
    }
}
