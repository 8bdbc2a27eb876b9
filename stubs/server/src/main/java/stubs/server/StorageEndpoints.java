/*
 * Part of the stand-in for the app's backend (see StandInServer): the object storage the uploader
 * (UpLoaderImpl) writes to and the DNS lookup service the network monitor (NetMonitor) asks. Their
 * bodies are raw bytes and XML and their answers carry headers, so they have contexts of their own
 * rather than Router routes. Objects and parts are kept in the store ("objects", "uploads").
 *   PUT  /storage/{key...}                        -> stores the body as the object; ETag header
 *   POST /storage/{key...}?uploads                -> <InitiateMultipartUploadResult><UploadId>
 *   PUT  /storage/{key...}?partNumber&uploadId    -> keeps the part; ETag header (quoted MD5)
 *   POST /storage/{key...}?uploadId               -> CompleteMultipartUpload XML: the parts named by
 *        their ETags, in order, become the object
 *   GET  /getdns.php?randhost=                    -> {"dns": the lookup's answering address,
 *        "ip": the caller's address}; the looked-up names are kept in "dnsLookups"
 */
package stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorageEndpoints {

    private static final Pattern ETAG = Pattern.compile("<ETag>\"?([^<\"]*)\"?</ETag>");

    private final Store store;

    public StorageEndpoints(Store store) {
        this.store = store;
    }

    public void register(HttpServer http) {
        http.createContext("/storage/", this::storage);
        http.createContext("/getdns.php", this::dns);
    }

    private void storage(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath();
        String query = String.valueOf(ex.getRequestURI().getQuery());
        byte[] body = read(ex.getRequestBody());
        ObjectNode uploads = store.map("uploads");
        String answer = "";
        int status = 200;
        if ("POST".equals(ex.getRequestMethod()) && query.equals("uploads")) {
            String id = "upload-" + (uploads.size() + 1);
            uploads.putObject(id).put("key", key);
            answer = "<InitiateMultipartUploadResult><Key>" + key + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>";
        } else if ("POST".equals(ex.getRequestMethod()) && query.startsWith("uploadId=")) {
            String id = query.substring("uploadId=".length());
            ObjectNode upload = (ObjectNode) uploads.get(id);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            Matcher tag = ETAG.matcher(new String(body, StandardCharsets.UTF_8));
            while (status == 200 && tag.find()) {
                if (upload == null || !upload.has(tag.group(1))) {
                    status = 400;
                } else {
                    whole.write(upload.get(tag.group(1)).binaryValue());
                }
            }
            if (status == 200 && upload != null) {
                store.map("objects").put(key, whole.toByteArray());
                uploads.remove(id);
            }
        } else if ("PUT".equals(ex.getRequestMethod())) {
            String eTag = md5(body);
            Matcher id = Pattern.compile("uploadId=([^&]*)").matcher(query);
            if (!id.find()) {
                store.map("objects").put(key, body);
            } else if (uploads.has(id.group(1))) {
                ((ObjectNode) uploads.get(id.group(1))).put(eTag, body);
            } else {
                status = 404;
            }
            ex.getResponseHeaders().set("ETag", "\"" + eTag + "\"");
        } else {
            status = 400;
        }
        send(ex, status, answer, "application/xml");
    }

    private void dns(HttpExchange ex) throws IOException {
        String query = String.valueOf(ex.getRequestURI().getQuery());
        store.list("dnsLookups").add(query.startsWith("randhost=") ? query.substring(9) : "");
        ObjectNode answer = Router.JSON.createObjectNode();
        answer.put("dns", ex.getLocalAddress().getAddress().getHostAddress());
        answer.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        send(ex, 200, answer.toString(), "application/json");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String answer, String type) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
