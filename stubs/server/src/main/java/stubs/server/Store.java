/*
 * Part of the stand-in for the app's backend (see StandInServer): the in-memory data every
 * endpoint class reads and writes. It starts as the seed file's JSON tree; each area keeps its
 * records under its own top-level names (lists of objects, or maps keyed by id), and what the app
 * sends is stored there too. All handlers run on the server's one dispatcher thread.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;

public final class Store {

    private final ObjectNode root;

    Store(File seed) throws IOException {
        root = (ObjectNode) Router.JSON.readTree(seed);
    }

    /** The list named so, created empty when the seed has none. */
    public ArrayNode list(String name) {
        JsonNode n = root.get(name);
        return n instanceof ArrayNode ? (ArrayNode) n : root.putArray(name);
    }

    /** The object named so (a map keyed by id), created empty when the seed has none. */
    public ObjectNode map(String name) {
        JsonNode n = root.get(name);
        return n instanceof ObjectNode ? (ObjectNode) n : root.putObject(name);
    }

    /** The first record of the list whose field equals the value (ignoring case), or null. */
    public ObjectNode find(String list, String field, String value) {
        for (JsonNode n : list(list)) {
            if (value != null && value.equalsIgnoreCase(n.path(field).asText(null))) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /** The user's enrolment in the course (the list enrolments), or null. */
    public JsonNode enrolment(long uid, String courseId) {
        for (JsonNode e : list("enrolments")) {
            if (e.path("uid").asLong() == uid && e.path("courseId").asText().equals(courseId)) {
                return e;
            }
        }
        return null;
    }

    /** One more than the largest numeric field of the list's records. */
    public long nextId(String list, String field) {
        long max = 0;
        for (JsonNode n : list(list)) {
            max = Math.max(max, n.path(field).asLong());
        }
        return max + 1;
    }
}
