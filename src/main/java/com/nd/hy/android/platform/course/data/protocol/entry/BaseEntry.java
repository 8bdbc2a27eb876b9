/*
 * Generic response wrapper that Jackson fills with a status code, a message and a typed payload,
 * so a caller can check the status with throwIfError before using the payload from getData.
 */
package com.nd.hy.android.platform.course.data.protocol.entry;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.platform.course.data.exception.CourseBizException;
import com.nd.hy.android.platform.course.data.exception.CourseStudyException;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 基本实体。用于包装所有响应实体，带错误码与错误信息
 */
public class BaseEntry<T> {

    @JsonProperty private int code;
    @JsonProperty private String message;
    @JsonProperty private T data;

    public BaseEntry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Zero means success; any other code, such as 1 or -1, throws CourseBizException carrying the
     * server's message.
     */
    public void throwIfError() throws CourseStudyException {
        if (code != 0) {
            throw new CourseBizException(message);
        }
    }
}
