/*
 * Stands in for the sign-in SDK's signed-in user: the user id, the account name and the access
 * token that the app sends to its server as "Authorization: Bearer <token>".
 */
package com.nd.smartcan.accountclient;

public class CurrentUser {

    private final long userId;
    private final String account;
    private final String accessToken;

    public CurrentUser(long userId, String account, String accessToken) {
        this.userId = userId;
        this.account = account;
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
