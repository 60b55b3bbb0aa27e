// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
package com.gd.sdk.dto;

public class User {
    private final String userId;
    private final String sessionId;
    private final String token;

    public User(String userId, String sessionId, String token) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "User{userId=" + userId + ", sessionId=" + sessionId + "}";
    }
}
