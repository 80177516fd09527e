/*
 * Immutable pair of the user id and token that a successful login yields.
 */
package com.zeus.core.impl.internal.login.model;

/**
 * What a successful login hands to the caller.
 */
public class LoginResult {

    private final String userId;
    private final String token;

    public LoginResult(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Only the user id is printed, so logging a result leaves the token out.
        return "LoginResult{userId=" + userId + "}";
    }
}
