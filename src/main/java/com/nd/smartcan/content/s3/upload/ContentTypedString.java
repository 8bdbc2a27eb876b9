/*
 * Encodes the string as UTF-8 once, so the length reported and the bytes written always agree.
 */
package com.nd.smartcan.content.s3.upload;

import com.nd.android.smartcan.network.mime.TypedOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** An XML string as a request body. */
public class ContentTypedString implements TypedOutput {
    private final byte[] bytes;

    public ContentTypedString(String content) {
        bytes = content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String mimeType() {
        return "application/xml; charset=UTF-8";
    }

    @Override
    public long length() {
        // Counts bytes, not characters: "é" is one char but two bytes.
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
