package com.hy.up91.android.edu;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.data.protocol.RestConfig;

import retrofit.RequestInterceptor;
import retrofit.client.Client;

/**
 * The course study platform's server: the app's base URL, the signed-in user's token.
 */
class CourseRestConfig implements RestConfig {

    @Override
    public String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    @Override
    public Client getClient() {
        return null;
    }

    @Override
    public ObjectMapper getObjectMapper() {
        return null;
    }

    @Override
    public RequestInterceptor getRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                String token = AssistModule.INSTANCE.getUserState().getAccessToken();
                if (token != null) {
                    request.addHeader("Authorization", "Bearer " + token);
                }
            }
        };
    }
}
