/*
 * Uploads files to S3-style object storage over HTTP, either as a single object or as a multipart
 * upload. Multipart runs in three steps: initiateMultipartUpload returns an uploadId parsed from
 * the XML reply, multipartUploadPartByFile returns one ETag per part, and completeMultipartUpload
 * sends the ETag list back as XML. Each upload operation reads "Url", "Date" and "Authorization"
 * from the params map and calls a private builder that makes one HTTP attempt with the client's
 * own retries turned off. The public method then loops for up to three attempts. Network failures
 * are logged and sent through sendErrorLog, which masks the Authorization header before reporting.
 */
package com.nd.smartcan.content.s3.upload;

import android.util.Log;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;
import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedFile;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.content.s3.utils.XmlParse;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;
import org.xml.sax.SAXException;

/**
 * 上传实现（分块上传、小文件上传）
 */
public class UpLoaderImpl implements IUpLoader {
    /**
     * 默认最大连接时间
     */
    private static final int DEFAULT_MAX_CONNECT_TIME = 10000;
    /**
     * 默认最大读取时间
     */
    private static final int DEFAULT_MAX_READ_TIME = 60 * 1000;
    /**
     * 默认重试次数
     */
    public static final int DEFAULT_MAX_NUM_RETRIES = 0;

    /**
     * Returned by both putObject overloads on a 200 response; their failure result is an empty
     * string instead.
     */
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String UPLOAD_RESULR_SUCCESS = SUCCESS;

    /**
     * Log tag shared by every Log.e call in this class.
     */
    private static final String TAG = UpLoaderImpl.class.getSimpleName();
    private static final String STRING_TYPE = "java.lang.String";

    public UpLoaderImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * One formatter shared by every instance for report timestamps; sendErrorLog locks on it
     * because SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat LOG_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

    /**
     * 获取上传token 需要的参数
     */
    @Override
    public String getTokenParams(int type) {
        // Types 0 and 1 give an empty JSON object, type 2 lists uploadId, objectName and chunkNum,
        // type 3 lists uploadId and objectName, and any other type falls through to the empty
        // string.
        String returnStr = "";
        switch (type) {
            case 0:
                returnStr = "{}";
                break;
            case 1:
                returnStr = "{}";
                break;
            case 2:
                returnStr = "{\"uploadId\":1,\"objectName\":1,\"chunkNum\":1}";
                break;
            case 3:
                returnStr = "{\"uploadId\":1,\"objectName\":1}";
                break;
            default:
                break;
        }
        return returnStr;
    }

    /**
     * 上传小文件接口
     */
    @Override
    public String putObject(Map<String, Object> params, File file) {
        // Read outside the try, so a missing "Url" key throws NullPointerException to the caller
        // instead of counting as a failed attempt.
        String putObjectUrl = params.get("Url").toString();
        int retryCount = 0;
        // 最多尝试3次
        while (retryCount < 3) {
            try {
                HttpResponse response = startUploadRequest(putObjectUrl, params, file);
                if (response != null) {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        return UPLOAD_RESULR_SUCCESS;
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    try {
                        Log.e(TAG, Log.getStackTraceString(e));
                    } catch (Exception ex) {
                    }
                }
            }
            retryCount++;
        }
        return "";
    }

    /**
     * 上传小文件接口
     */
    @Override
    public String putObject(Map<String, Object> params, InputStream inputStream, Long length) {
        // 将inputStream中的内容存储到临时文件中
        String tempFilePath = FileUtils.getSDPath().getAbsolutePath() + File.separator + params.get("name");
        File tempFile = new File(tempFilePath);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(tempFile);
            int byteCount = 0;
            byte[] bytes = new byte[1024 * 8];
            // Copies in 8 KB chunks until read returns -1; a 20,000-byte stream takes three writes
            // of 8192, 8192 and 3616 bytes.
            while ((byteCount = inputStream.read(bytes, 0, 1024 * 8)) != -1) {
                outputStream.write(bytes, 0, byteCount);
            }
        } catch (Exception e) {
            if (e != null) {
                try {
                    Log.e(TAG, Log.getStackTraceString(e));
                } catch (Exception ex) {
                }
            }
            // A failed copy removes the partial file and returns the failure result without trying
            // any upload.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            return "";
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            // The caller's stream is closed here on both paths, so callers must not reuse it after
            // this call.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // From here on this follows the same three-attempt loop as the File overload, but sends
        // the temporary copy.
        String putObjectUrl = params.get("Url").toString();
        int retryCount = 0;
        while (retryCount < 3) {
            try {
                HttpResponse response = startUploadRequest(putObjectUrl, params, tempFile);
                if (response != null) {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // The temporary file is deleted after a 200 response, and also after all
                        // three attempts fail.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        return UPLOAD_RESULR_SUCCESS;
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    try {
                        Log.e(TAG, Log.getStackTraceString(e));
                    } catch (Exception ex) {
                    }
                }
            }
            retryCount++;
        }
        // Reached only after three failed attempts; the temporary copy is removed before the
        // failure result is returned.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        return "";
    }

    /**
     * 初始化分块上传接口
     */
    @Override
    public String initiateMultipartUpload(Map<String, Object> params) {
        // The endpoint must be in "Url", and the builder also reads "Url" again along with "Date"
        // and "Authorization".
        String initiateMultipartUploadUrl = params.get("Url").toString();
        int retryCount = 0;
        while (retryCount < 3) {
            try {
                HttpResponse response = startInitiateMultipartUploadRequest(initiateMultipartUploadUrl, params);
                if (response != null) {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // The uploadId comes from the body of the 200 reply; later part and
                        // complete calls need it, by way of their token parameters.
                        String imResponse = ClientResourceUtils.readFromInputStream(response);
                        try {
                            // A parse failure in any of the catches below is only logged, so the
                            // loop moves on and sends the whole initiate request again.
                            return XmlParse.getUploadId(imResponse);
                        } catch (ParserConfigurationException e) {
                            if (e != null) {
                                try {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                } catch (Exception ex) {
                                }
                            }
                        } catch (IOException e) {
                            if (e != null) {
                                try {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                } catch (Exception ex) {
                                }
                            }
                        } catch (SAXException e) {
                            if (e != null) {
                                try {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    try {
                        Log.e(TAG, Log.getStackTraceString(e));
                    } catch (Exception ex) {
                    }
                }
            }
            retryCount++;
        }
        // An empty string means no uploadId was obtained after three attempts.
        return "";
    }

    /**
     * 上传分块数据接口(byFile)
     */
    @Override
    public String multipartUploadPartByFile(Map<String, Object> params, String paramName, File data) {
        String multipartUploadPartUrl = params.get("Url").toString();
        int retryCount = 0;
        // Stays empty unless a 200 reply carries a usable ETag header.
        String eTag = "";
        while (retryCount < 3) {
            try {
                HttpResponse response = startUploadRequest(multipartUploadPartUrl, params, data);
                // Only non-200 or null responses lead to another attempt; success returns at once.
                if (response != null && response.getStatusLine().getStatusCode() == 200) {
                    try {
                        String str = response.getFirstHeader("ETag").getValue();
                        // Drops the first and last characters, which removes the surrounding
                        // quotes: a header value of "9b2cf5" in quotes becomes 9b2cf5. A missing
                        // header or a value shorter than two characters throws, which is caught
                        // below, and the empty eTag is returned.
                        eTag = str.substring(1, str.length() - 1);
                    } catch (Exception e) {
                        if (e != null) {
                            try {
                                Log.e(TAG, Log.getStackTraceString(e));
                            } catch (Exception ex) {
                            }
                        }
                    }
                    return eTag;
                }
            } catch (Exception e) {
                if (e != null) {
                    try {
                        Log.e(TAG, Log.getStackTraceString(e));
                    } catch (Exception ex) {
                    }
                }
                // An exception thrown by the request builder itself, such as a missing "Date" key,
                // ends the loop at once with an empty result and no further attempt.
                return "";
            }
            retryCount++;
        }
        return eTag;
    }

    /**
     * 上传分块数据接口(byStream)
     */
    @Override
    public String multipartUploadPartByStream(Map<String, Object> params, String paramName, InputStream inputStream,
                                              Long length) {
        return null;
    }

    /**
     * 完成分块上传接口
     */
    @Override
    public void completeMultipartUpload(Map<String, Object> params, String type, ArrayList<String> eTagList)
            throws Exception {
        // Unlike the other operations, failure here is reported by throwing rather than by
        // returning an empty string.
        String completeMultipartUploadUrl = params.get("Url").toString();
        int retryCount = 0;
        while (retryCount < 3) {
            try {
                HttpResponse response = startCompleteMultipartUploadRequest(completeMultipartUploadUrl, params,
                        eTagList);
                if (response == null) {
                    // Both failure cases throw so that the catch below handles them together with
                    // network exceptions in one place.
                    throw new Exception("CompleteMultipartUpload failed");
                } else if (response.getStatusLine().getStatusCode() != 200) {
                    throw new Exception("CompleteMultipartUpload failed");
                }
                return;
            } catch (Exception e) {
                // The first two failures are swallowed and retried; the third failure is rethrown
                // to the caller.
                if (retryCount == 2) {
                    throw e;
                }
            }
            retryCount++;
        }

    }

    // 开启一个请求-初始化分块上传接口
    private HttpResponse startInitiateMultipartUploadRequest(String url, Map<String, Object> params) {
        // A new client is created for every request, so no connection state is shared between
        // attempts.
        NetworkClientOkImpl networkClient = new NetworkClientOkImpl();
        NetworkRequest httpRequest = new NetworkRequest();
        httpRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        httpRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        // Library retries are set to zero because the public methods run their own three-attempt
        // loops, and otherwise retries would multiply.
        httpRequest.getRetryPolicy().setMaxNumRetries(DEFAULT_MAX_NUM_RETRIES);

        List<Header> headerList = new ArrayList<Header>();
        headerList.add(new BasicHeader("Content-Type", ""));
        // A missing "Date" or "Authorization" entry throws NullPointerException here, outside the
        // try below.
        headerList.add(new BasicHeader("Date", params.get("Date").toString()));
        headerList.add(new BasicHeader("Authorization", params.get("Authorization").toString()));
        httpRequest.addHeaders(headerList);
        // The request goes to params "Url", while the url argument is used only in the error
        // report.
        httpRequest.resetUrl(params.get("Url").toString());
        httpRequest.method(1);
        HttpResponse response = null;
        try {
            // A PerformException is caught and the method returns null, which each caller treats
            // as a failed attempt.
            response = networkClient.performRequest(httpRequest);
        } catch (PerformException e) {
            if (e != null) {
                try {
                    Log.e(TAG, Log.getStackTraceString(e));
                    // The call is wrapped in its own try so that a failure while reporting cannot
                    // escape this method.
                    sendErrorLog(url, null, httpRequest.getHeaders(), null, 0, FAILURE, Log.getStackTraceString(e));
                } catch (Exception ex) {
                }
            }
        }
        return response;
    }

    // 开启一个请求-完成分块上传接口
    private HttpResponse startCompleteMultipartUploadRequest(String url, Map<String, Object> params,
                                                             ArrayList<String> dataList) {
        NetworkClientOkImpl networkClient = new NetworkClientOkImpl();
        NetworkRequest httpRequest = new NetworkRequest();
        httpRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        httpRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        httpRequest.getRetryPolicy().setMaxNumRetries(DEFAULT_MAX_NUM_RETRIES);

        List<Header> headerList = new ArrayList<Header>();
        headerList.add(new BasicHeader("Date", params.get("Date").toString()));
        headerList.add(new BasicHeader("Authorization", params.get("Authorization").toString()));
        httpRequest.addHeaders(headerList);
        httpRequest.resetUrl(params.get("Url").toString());
        httpRequest.method(1);
        // Builds the completion XML body from the part ETags in list order, so the list must be
        // ordered by part.
        final String content = XmlParse.getCompleteMultipartXmlStream(dataList);
        httpRequest.output(new ContentTypedString(content));
        HttpResponse response = null;
        try {
            response = networkClient.performRequest(httpRequest);
        } catch (PerformException e) {
            if (e != null) {
                try {
                    Log.e(TAG, Log.getStackTraceString(e));
                    sendErrorLog(url, null, httpRequest.getHeaders(), null, 0, FAILURE,
                            Log.getStackTraceString(e));
                } catch (Exception ex) {
                }
            }
        }
        // Null here means the request threw; completeMultipartUpload turns that into an exception.
        return response;
    }

    //--------------------------------------------------------上传请求------------------------------------------------
    // 文件上传
    private HttpResponse startUploadRequest(String uploadUrl, Map<String, Object> params, File file) {
        // Uses the S3 network client, while the initiate and complete builders use
        // NetworkClientOkImpl.
        S3NetworkClientImpl networkClient = new S3NetworkClientImpl();
        NetworkRequest httpRequest = new NetworkRequest();
        httpRequest.timeoutMs(DEFAULT_MAX_CONNECT_TIME);
        httpRequest.readTimeoutMs(DEFAULT_MAX_READ_TIME);
        httpRequest.getRetryPolicy().setMaxNumRetries(DEFAULT_MAX_NUM_RETRIES);

        List<Header> headerList = new ArrayList<Header>();
        headerList.add(new BasicHeader("Content-Type", ""));
        headerList.add(new BasicHeader("Date", params.get("Date").toString()));
        headerList.add(new BasicHeader("Authorization", params.get("Authorization").toString()));
        httpRequest.addHeaders(headerList);
        // Unlike the other two builders, the url argument is the address actually requested.
        httpRequest.resetUrl(uploadUrl);
        httpRequest.method(2);

        // 多媒体类型
        String mime = ClientResourceUtils.mimeTypeForFileName(file.getName());
        httpRequest.output(new TypedFile(mime, file));
        HttpResponse response = null;

        try {
            response = networkClient.performRequest(httpRequest);
        } catch (PerformException e) {
            if (e != null) {
                try {
                    Log.e(TAG, Log.getStackTraceString(e));
                    sendErrorLog(uploadUrl, null, httpRequest.getHeaders(), null, 0, FAILURE, Log.getStackTraceString(e));
                } catch (Exception ex) {
                }
            }
        }
        return response;
    }

    /**
     * Gathers device, app and request details into a nested map and passes it to
     * doExceptionReporter. The builders call it with a null body and response and zero retries.
     */
    public void sendErrorLog(String url, Object requestBody, List<Header> requestHeaders, Map<String, String> responseMessage, int retry_times, String status, String errorMessage) {
        Map<String, Object> errorParams = new HashMap<String, Object>();
        synchronized (LOG_SDF) {
            // The lock keeps concurrent calls from interleaving on the shared formatter.
            errorParams.put("time", DateUtil.getDateString(LOG_SDF));
        }
        errorParams.put("ip", Tools.getHostIp());
        errorParams.put("uid", "");
        errorParams.put("platform", SystemInfoUtil.getModel());
        errorParams.put("app_name", SystemInfoUtil.getAppName(AppHolder.getContext()));
        errorParams.put("app_version", SystemInfoUtil.getVersionCode(AppHolder.getContext()));
        // uid, elapsed_time and session are always sent as empty strings.
        errorParams.put("elapsed_time", "");
        errorParams.put("deviceId", Tools.getPhoneIMEIorESN(AppHolder.getContext()));
        errorParams.put("network", SystemInfoUtil.getNetworkTypeName(AppHolder.getContext()));
        errorParams.put("session", "");
        errorParams.put("status", status);
        errorParams.put("retry_times", retry_times);

        // 上报前隐藏鉴权信息
        List<Header> safeHeaders = null;
        if (requestHeaders != null) {
            safeHeaders = new ArrayList<Header>();
            for (Header header : requestHeaders) {
                // The name is matched case-insensitively and only the value is replaced, so the
                // report still shows that an Authorization header was present.
                if (header != null && "Authorization".equalsIgnoreCase(header.getName())) {
                    safeHeaders.add(new BasicHeader(header.getName(), "***"));
                } else {
                    // Other headers, null entries included, are copied by reference unchanged.
                    safeHeaders.add(header);
                }
            }
        }

        Map<String, Object> requestErrorMap = new HashMap<String, Object>();
        requestErrorMap.put("url", url);
        requestErrorMap.put("header", safeHeaders);
        if (requestBody != null) {
            // A null body is reported as an empty string rather than left out.
            requestErrorMap.put("body", String.valueOf(requestBody));
        } else {
            requestErrorMap.put("body", "");
        }
        errorParams.put("request", requestErrorMap);

        // The "response" key is added only when a response map is supplied, which is never the
        // case from this class's builders.
        if (responseMessage != null) {
            errorParams.put("response", responseMessage);
        }
        errorParams.put("error", errorMessage);
        doExceptionReporter(errorParams, errorMessage);
    }

    private static boolean doExceptionReporter(Map<String, Object> params, String errorMessage) {
        // Reports under a fixed source name and code at ERROR level, with the whole params map
        // attached as extras. The boolean result is ignored by sendErrorLog.
        BusinessException businessException = new BusinessException("cs-object-sdk", "100001", errorMessage);
        businessException.setLevel(ExcLevel.ERROR);
        businessException.setExtras(params);
        return ExceptionReporter.report(businessException);
    }

}
