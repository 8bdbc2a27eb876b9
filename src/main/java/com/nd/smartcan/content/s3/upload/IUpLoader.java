package com.nd.smartcan.content.s3.upload;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Uploads to object storage. Every call takes the signed request's params: "Url", "Date" and
 * "Authorization" (and "name" for a stream's temporary file).
 */
public interface IUpLoader {
    /** The JSON that names the fields an upload token of this type (0..3) must carry. */
    String getTokenParams(int type);

    String putObject(Map<String, Object> params, File file);

    String putObject(Map<String, Object> params, InputStream inputStream, Long length);

    /** The upload id the server gave the new multi-part upload. */
    String initiateMultipartUpload(Map<String, Object> params);

    /** The part's ETag. */
    String multipartUploadPartByFile(Map<String, Object> params, String paramName, File data);

    String multipartUploadPartByStream(Map<String, Object> params, String paramName, InputStream inputStream, Long length);

    void completeMultipartUpload(Map<String, Object> params, String type, ArrayList<String> eTagList) throws Exception;
}
