package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;

/** A request body with its MIME type. */
public interface TypedOutput {
    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
