/*
 * Builds the canonical parameter string and HMAC-SHA256 signatures that the SDK and server agree
 * on, and wraps the login body with its checksum. buildSignContent orders and joins parameters,
 * and sign hashes a string with a given or configured key. verify recomputes a signature and
 * compares it. getChecksum packs content and signature into one JSON body.
 */
package com.zeus.core.impl.sign;

import android.text.TextUtils;

import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.utils.HexUtils;
import com.zeus.log.api.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one signing rule shared by the SDK and its server: lower-case hex HMAC-SHA256 of the content,
 * keyed with the settings' sign key.
 */
public final class SignUtils {

    private static final String TAG = "com.zeus.core.impl.sign.SignUtils";

    private SignUtils() {
    }

    /** Keys sorted, empty values left out: "k1=v1&k2=v2". */
    public static String buildSignContent(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            // TreeMap sorts keys in natural string order, so {b=2, a=1, c=""} gives "a=1&b=2"; a
            // null key makes the copy throw NullPointerException. Values are not URL-encoded.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }

    public static String sign(String content, String key) {
        // A null content or an empty key yields an empty signature rather than an exception; any
        // crypto failure below does the same.
        if (content == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexUtils.byte2hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.e(TAG, "[sign error] ", e);
            return "";
        }
    }

    public static String sign(String content) {
        return sign(content, ConfigHelper.getSignKey());
    }

    public static boolean verify(String content, String sign, String key) {
        String expected = sign(content, key);
        // An empty expected signature never matches, so a missing key cannot let an empty sign
        // pass; a null sign also fails.
        return !TextUtils.isEmpty(expected) && expected.equalsIgnoreCase(sign);
    }

    /** The signed login body: {"data": content, "checksum": sign(content)}. */
    public static String getChecksum(String content) {
        JSONObject body = new JSONObject();
        try {
            body.put("data", content);
            // If signing fails, the body still goes out, with an empty checksum.
            body.put("checksum", sign(content));
        } catch (JSONException e) {
            LogUtils.e(TAG, "[checksum error] ", e);
        }
        return body.toString();
    }
}
