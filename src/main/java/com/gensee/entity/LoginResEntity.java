package com.gensee.entity;

/**
 * What a web-api sign-in to a live room answers: the client api url, site, webcast and user.
 */
public class LoginResEntity {
    private final String clientApi;
    private final long siteId;
    private final String webcastId;
    private final long userId;

    public LoginResEntity(String clientApi, long siteId, String webcastId, long userId) {
        this.clientApi = clientApi;
        this.siteId = siteId;
        this.webcastId = webcastId;
        this.userId = userId;
    }

    public String getClientApi() {
        return clientApi;
    }

    public long getSiteId() {
        return siteId;
    }

    public String getWebcastId() {
        return webcastId;
    }

    public long getUserId() {
        return userId;
    }
}
