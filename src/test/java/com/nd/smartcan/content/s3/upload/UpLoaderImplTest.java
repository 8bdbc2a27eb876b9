package com.nd.smartcan.content.s3.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A multi-part upload against a small object-storage server in the test. */
@RunWith(RobolectricTestRunner.class)
public class UpLoaderImplTest {
    private final Map<String, byte[]> parts = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();

    @Test
    public void uploadsAFileInPartsThatArrivesWhole() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bucket/notes.bin";
            byte[] content = new byte[300 * 1024];
            new java.util.Random(7).nextBytes(content);
            UpLoaderImpl uploader = new UpLoaderImpl();

            String uploadId = uploader.initiateMultipartUpload(params(url + "?uploads"));
            ArrayList<String> eTags = new ArrayList<>();
            for (int part = 1, from = 0; from < content.length; part++, from += 128 * 1024) {
                File file = File.createTempFile("part", ".bin");
                Files.write(file.toPath(), Arrays.copyOfRange(content, from, Math.min(content.length, from + 128 * 1024)));
                eTags.add(uploader.multipartUploadPartByFile(
                        params(url + "?partNumber=" + part + "&uploadId=" + uploadId), "file", file));
            }
            uploader.completeMultipartUpload(params(url + "?uploadId=" + uploadId), "", eTags);

            assertEquals(3, eTags.size());
            assertArrayEquals(content, objects.get("/bucket/notes.bin"));
        } finally {
            server.stop(0);
        }
    }

    private static Map<String, Object> params(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("Url", url);
        params.put("Date", "Thu, 01 Jan 2026 00:00:00 GMT");
        params.put("Authorization", "test-token");
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String answer = "";
        if (query.equals("uploads")) {
            answer = "<InitiateMultipartUploadResult><UploadId>u1</UploadId></InitiateMultipartUploadResult>";
        } else if (query.startsWith("partNumber=")) {
            String eTag = "tag" + parts.size();
            parts.put(eTag, body.toByteArray());
            exchange.getResponseHeaders().add("ETag", "\"" + eTag + "\"");
        } else if (query.startsWith("uploadId=")) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            Matcher tag = Pattern.compile("<ETag>\"(.*?)\"</ETag>").matcher(body.toString("UTF-8"));
            while (tag.find()) {
                whole.write(parts.get(tag.group(1)));
            }
            objects.put(path, whole.toByteArray());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
