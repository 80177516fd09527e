/*
 * Immutable pair of a third-party account id and token, copied into the login body as thirdUserId
 * and thirdToken.
 */
package com.zeus.core.impl.internal.login.model;

public class ThirdPartyUser {

    private final String userId;
    private final String token;

    public ThirdPartyUser(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
