/*
 * Part of the stand-in for the app's backend (see StandInServer): a small router over the JDK's
 * HttpServer. Endpoint classes register handlers for a method and a path pattern whose {name}
 * segments become parameters, next to the query parameters. Request bodies are JSON or form
 * encoded; a handler's result is written as JSON (a byte[] result is sent as a PNG image).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router implements HttpHandler {

    public interface Handler {
        Object handle(Request request) throws HttpError;
    }

    /** An answer other than 200: the status and its JSON body. */
    public static final class HttpError extends Exception {
        final int status;
        final JsonNode body;

        public HttpError(int status, JsonNode body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    public static final class Request {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final JsonNode body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, JsonNode body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A body field as text, "" when absent. */
        public String field(String name) {
            JsonNode n = body.get(name);
            return n == null || n.isNull() ? "" : n.asText();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    static final ObjectMapper JSON = new ObjectMapper();

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** The app API's envelope (BaseEntry): code 0, an empty message and the data. */
    public static ObjectNode entry(Object data) {
        ObjectNode n = JSON.createObjectNode();
        n.put("code", 0);
        n.put("message", "");
        n.set("data", JSON.valueToTree(data));
        return n;
    }

    /** An app API failure: the status as the envelope's code, with the message. */
    public static HttpError fail(int status, String message) {
        ObjectNode n = JSON.createObjectNode();
        n.put("code", status);
        n.put("message", message);
        return new HttpError(status, n);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object result = dispatch(ex);
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else {
                out = JSON.writeValueAsBytes(result);
            }
        } catch (HttpError e) {
            status = e.status;
            out = JSON.writeValueAsBytes(e.body);
        } catch (RuntimeException e) {
            status = 500;
            out = JSON.writeValueAsBytes(fail(500, String.valueOf(e)).body);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException, HttpError {
        String[] path = ex.getRequestURI().getPath().split("/");
        for (Route route : routes) {
            if (!route.method.equals(ex.getRequestMethod()) || route.parts.length != path.length) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < path.length && match; i++) {
                String p = route.parts[i];
                if (p.startsWith("{")) {
                    found.put(p.substring(1, p.length() - 1), decode(path[i]));
                } else {
                    match = p.equals(path[i]);
                }
            }
            if (match) {
                Request request = new Request(ex, readBody(ex));
                parseForm(ex.getRequestURI().getRawQuery(), request.params);
                request.params.putAll(found);
                return route.handler.handle(request);
            }
        }
        throw fail(404, "No endpoint " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
    }

    private static JsonNode readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            parseForm(text, form);
            return JSON.valueToTree(form);
        }
        return text.isEmpty() ? JSON.createObjectNode() : JSON.readTree(text);
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
