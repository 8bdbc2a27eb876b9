/*
 * Part of the stand-in for the app's backend (see StandInServer): the course study platform's
 * resource service (VideoApi). Answers the BaseEntry envelope; an unknown id answers 404.
 *   GET  /v3/resource/video/query?videoId       -> {videoId, title, linkDocumentId, linkWordId}
 *   GET  /v3/resource/video/queryurl?videoId    -> [{quality 0..4, type 1..3, urls}] (urls on this server)
 *   POST /v2/cloud/video/document  form videoId -> {relations: [{duration}]} (one per document page)
 *   POST /v2/cloud/video/word      form videoId -> {wordRelations: [{questionIds, duration}]}
 *   POST /v2/cloud/document/query  form documentId -> {title, hosts, files: [{type, path, fileNames}],
 *        playFormat, documentType}; hosts is this server's own address + "/files/"
 *   GET  /api/exercises/{id}/paper            -> {title, summary, questionIds, structure: [{title, questionIds}]}
 *   GET  /api/questions?ids=1,2               -> [{qid, typeId, body, options, stdAnswer, explan}];
 *        a group question (typeId 6) with its subQuestionIds' records as subQuestions
 *   POST /api/exercises/{id}/answers {answers: [{qid, answer}]} -> true; kept in exerciseAnswers
 *        with the user (Bearer token, if any) and the number answered right
 * Seed: videos [{videoId, title, linkDocumentId, linkWordId, urls, relations, wordRelations}],
 *       documents [{documentId, title, files, playFormat, documentType}],
 *       exercises [{exerciseId, title, summary, questionIds, structure}], questions.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public final class CourseStudyEndpoints {

    private final Store store;

    public CourseStudyEndpoints(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.add("GET", "/v3/resource/video/query", q -> {
            ObjectNode video = record("videos", "videoId", q.param("videoId")).deepCopy();
            video.remove("urls");
            video.remove("relations");
            video.remove("wordRelations");
            return Router.entry(video);
        });
        r.add("GET", "/v3/resource/video/queryurl", q -> {
            JsonNode urls = record("videos", "videoId", q.param("videoId")).path("urls").deepCopy();
            for (JsonNode url : urls) {
                ArrayNode list = (ArrayNode) url.path("urls");
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, Router.JSON.getNodeFactory().textNode("http://" + q.header("Host") + list.get(i).asText()));
                }
            }
            return Router.entry(urls);
        });
        r.add("POST", "/v2/cloud/video/document", q -> {
            ObjectNode relation = Router.JSON.createObjectNode();
            relation.set("relations", record("videos", "videoId", q.field("videoId")).path("relations"));
            return Router.entry(relation);
        });
        r.add("POST", "/v2/cloud/video/word", q -> {
            ObjectNode word = Router.JSON.createObjectNode();
            word.set("wordRelations", record("videos", "videoId", q.field("videoId")).path("wordRelations"));
            return Router.entry(word);
        });
        r.add("POST", "/v2/cloud/document/query", q -> {
            ObjectNode doc = record("documents", "documentId", q.field("documentId")).deepCopy();
            doc.putArray("hosts").add("http://" + q.header("Host") + "/files/");
            return Router.entry(doc);
        });
        r.add("GET", "/api/exercises/{id}/paper", q -> Router.entry(record("exercises", "exerciseId", q.param("id"))));
        r.add("GET", "/api/questions", q -> {
            ArrayNode questions = Router.JSON.createArrayNode();
            for (String qid : q.param("ids").split(",")) {
                ObjectNode question = record("questions", "qid", qid).deepCopy();
                for (JsonNode sub : question.path("subQuestionIds")) {
                    question.withArray("subQuestions").add(record("questions", "qid", sub.asText()));
                }
                questions.add(question);
            }
            return Router.entry(questions);
        });
        r.add("POST", "/api/exercises/{id}/answers", q -> {
            record("exercises", "exerciseId", q.param("id"));
            int right = 0;
            for (JsonNode answer : q.body.path("answers")) {
                JsonNode question = record("questions", "qid", answer.path("qid").asText());
                right += question.path("stdAnswer").asText().equals(answer.path("answer").asText()) ? 1 : 0;
            }
            ObjectNode stored = store.list("exerciseAnswers").addObject();
            stored.put("exerciseId", q.param("id"));
            stored.put("uid", q.header("Authorization") == null ? 0 : AccountEndpoints.currentUser(store, q).path("uid").asLong());
            stored.set("answers", q.body.path("answers"));
            stored.put("right", right);
            return Router.entry(true);
        });
    }

    private ObjectNode record(String list, String field, String id) throws Router.HttpError {
        ObjectNode n = store.find(list, field, id);
        if (n == null) {
            throw Router.fail(404, "No such resource: " + id);
        }
        return n;
    }
}
