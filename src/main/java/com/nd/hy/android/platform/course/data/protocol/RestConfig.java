package com.nd.hy.android.platform.course.data.protocol;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit.RequestInterceptor;
import retrofit.client.Client;

/**
 * 资源服务的 HTTP 请求配置
 */
public interface RestConfig {

    /**
     * 请求的基础url
     *
     * @return 基础url
     */
    @NonNull
    String getBaseUrl();

    /**
     * 请求客户端
     *
     * @return Client
     */
    Client getClient();

    /**
     * JSON 映射
     *
     * @return ObjectMapper
     */
    ObjectMapper getObjectMapper();

    /**
     * 请求头配置
     *
     * @return 请求拦截器
     */
    RequestInterceptor getRequestInterceptor();
}
