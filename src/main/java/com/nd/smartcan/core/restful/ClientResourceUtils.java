/*
 * Reads a response body as UTF-8 text and guesses a content type from a file name.
 */
package com.nd.smartcan.core.restful;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URLConnection;

/** Helpers for requests and responses. */
public class ClientResourceUtils {

    public static String readFromInputStream(HttpResponse response) throws IOException {
        // A response with no entity yields an empty string rather than null.
        return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    public static String mimeTypeForFileName(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        // The guess goes by the name's extension; a name such as "data.xyz" with an extension the
        // table doesn't know falls back to application/octet-stream.
        return type == null ? "application/octet-stream" : type;
    }
}
