/*
 * Holder for a login step sent to the analytics services. The event name is read back through
 * getEvent, while the login type has no getter and appears only in toString.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * A login step handed to the analytics services (event name e.g. "login_success").
 */
public class LoginEvent {

    private String eventName;
    private String userId;
    private String loginType;

    public String getEvent() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "LoginEvent{event=" + eventName + ", userId=" + userId + ", loginType=" + loginType + "}";
    }
}
