/*
 * Uploads 300 KiB of seeded random bytes to a local test server through UpLoaderImpl's multipart
 * calls: initiate, one upload per part, then complete. It then sends a small file with a single
 * putObject. The bytes the server stored are read back from its store and compared. Each call gets
 * a map with Url, Date and Authorization, and the query string in Url carries the multipart upload
 * id and part number. The server is stopped in finally, so a failed assertion still shuts it down.
 */
package com.nd.smartcan.content.s3.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StandInServer;

/** A multi-part upload to the stand-in server's object storage. */
@RunWith(RobolectricTestRunner.class)
public class UpLoaderImplTest {

    @Test
    public void uploadsAFileWholeOrInPartsThatArriveWhole() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            String url = server.getBaseUrl() + "/storage/bucket/notes.bin";
            byte[] content = new byte[300 * 1024];
            // A fixed seed makes the content the same on every run.
            new java.util.Random(7).nextBytes(content);
            UpLoaderImpl uploader = new UpLoaderImpl();

            // The upload id returned here goes into the query string of every part and of the
            // complete call.
            String uploadId = uploader.initiateMultipartUpload(params(url + "?uploads"));
            ArrayList<String> eTags = new ArrayList<>();
            // Parts are 128 KiB each: 300 KiB splits into 128, 128 and 44 KiB, numbered 1 to 3.
            // Math.min cuts the last part at the end of the content.
            for (int part = 1, from = 0; from < content.length; part++, from += 128 * 1024) {
                File file = File.createTempFile("part", ".bin");
                Files.write(file.toPath(), Arrays.copyOfRange(content, from, Math.min(content.length, from + 128 * 1024)));
                // Each part's ETag is kept in part order, and completeMultipartUpload receives the
                // list in that order.
                eTags.add(uploader.multipartUploadPartByFile(
                        params(url + "?partNumber=" + part + "&uploadId=" + uploadId), "file", file));
            }
            uploader.completeMultipartUpload(params(url + "?uploadId=" + uploadId), "", eTags);

            assertEquals(3, eTags.size());
            // The object stored under the key is compared with the whole 300 KiB, so parts stored
            // out of order or cut short would fail.
            assertArrayEquals(content, server.getStore().map("objects").get("/storage/bucket/notes.bin").binaryValue());

            File small = File.createTempFile("small", ".bin");
            Files.write(small.toPath(), Arrays.copyOf(content, 1000));
            // A 1000-byte file goes up in one putObject, which must return SUCCESS and be stored
            // whole.
            assertEquals(UpLoaderImpl.SUCCESS, uploader.putObject(params(server.getBaseUrl() + "/storage/bucket/small.bin"), small));
            assertArrayEquals(Arrays.copyOf(content, 1000), server.getStore().map("objects").get("/storage/bucket/small.bin").binaryValue());
        } finally {
            server.stop();
        }
    }

    private static Map<String, Object> params(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("Url", url);
        params.put("Date", "Thu, 01 Jan 2026 00:00:00 GMT");
        params.put("Authorization", "test-token");
        return params;
    }
}
