/*
 * Holds one login's fields, set one by one after construction, and turns them into the JSON body
 * that is signed and sent, or rebuilds a partial request from that JSON. getRequestInfo refuses to
 * build a body without a login type, uuid, app key, app id and channel. fromRequestInfo reads back
 * only the login type, uuid, extra and third-party fields, so the app fields must be set again
 * before a rebuilt request yields a body.
 */
package com.zeus.core.impl.internal.login.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login request; {@link #getRequestInfo()} is the JSON sent (signed) to the server.
 */
public class LoginRequest {

    /**
     * Fixed at construction; its enum name is what the server receives.
     */
    private final LoginType loginType;
    private String uuid;
    private String extra;
    private ThirdPartyUser thirdPartyUser;
    private String thirdPartySign;
    private String appSign;
    private String appKey;
    private String appId;
    private String channel;

    public LoginRequest(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setThirdPartyUser(ThirdPartyUser thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public void setThirdPartySign(String thirdPartySign) {
        this.thirdPartySign = thirdPartySign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The request as JSON; empty when the app identity (key, id, channel) or the device uuid is
     * missing, since the server cannot place such a login.
     */
    public String getRequestInfo() {
        if (loginType == null || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("loginType", loginType.name());
            json.put("uuid", uuid);
            // JSONObject.put removes the key when the value is null, so a null extra, appSign or
            // thirdSign is left out of the body rather than sent as null.
            json.put("extra", extra);
            json.put("appSign", appSign);
            json.put("appKey", appKey);
            json.put("appId", appId);
            json.put("channel", channel);
            // Without a third-party user the thirdUserId and thirdToken keys are absent, and
            // fromRequestInfo then leaves thirdPartyUser null.
            if (thirdPartyUser != null) {
                json.put("thirdUserId", thirdPartyUser.getUserId());
                json.put("thirdToken", thirdPartyUser.getToken());
            }
            json.put("thirdSign", thirdPartySign);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /** Rebuilds a request from {@link #getRequestInfo()}; null when it can't. */
    public static LoginRequest fromRequestInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            // An absent loginType makes getString throw, and a name other than AUTO or THIRD makes
            // valueOf throw; both end in the null return below.
            LoginRequest request = new LoginRequest(LoginType.valueOf(json.getString("loginType")));
            // optString yields an empty string for a key the body left out, so a missing uuid or
            // extra comes back as "", not null.
            request.uuid = json.optString("uuid");
            request.extra = json.optString("extra");
            if (json.has("thirdUserId") || json.has("thirdToken")) {
                request.thirdPartyUser = new ThirdPartyUser(json.optString("thirdUserId", null),
                        json.optString("thirdToken", null));
            }
            request.thirdPartySign = json.optString("thirdSign", null);
            return request;
        } catch (Exception e) {
            return null;
        }
    }
}
