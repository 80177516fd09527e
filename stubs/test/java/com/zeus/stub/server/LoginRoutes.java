// Stand-in for the SDK's account server: login, token refresh, city code, feedback and server time.
package com.zeus.stub.server;

import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.stub.server.SdkServer.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Store keys: "login.users" (account key -> user id), "login.tokens" (token -> user id),
 * "login.refreshTokens" (refresh token -> user id), "login.refreshCount", "login.feedback"
 * ("userId: text"), "login.cityCodes" (client address -> city code).
 */
public final class LoginRoutes {

    private LoginRoutes() {
    }

    public static void install(SdkServer server) {
        Map<String, String> users = map(server, "login.users");
        Map<String, String> tokens = map(server, "login.tokens");
        Map<String, String> refreshTokens = map(server, "login.refreshTokens");
        Map<String, String> cityCodes = map(server, "login.cityCodes");
        cityCodes.put("127.0.0.1", "440300");
        AtomicInteger refreshCount = new AtomicInteger();
        List<String> feedback = new ArrayList<>();
        server.store.put("login.refreshCount", refreshCount);
        server.store.put("login.feedback", feedback);

        server.route("/yunsdk/client/user/login", r -> {
            JSONObject body = r.json();
            String data = body.optString("data");
            if (data.isEmpty() || !SignUtils.verify(data, body.optString("checksum"), ConfigHelper.getSignKey())) {
                return Response.ok(answer(0, "checksum error", null));
            }
            JSONObject info = new JSONObject(data);
            String uuid = info.optString("uuid");
            String account;
            if ("THIRD".equals(info.optString("loginType"))) {
                String thirdId = info.optString("thirdUserId");
                account = thirdId.isEmpty() ? "sign:" + info.optString("thirdSign") : "third:" + thirdId;
            } else {
                account = "device:" + uuid;
            }
            String userId;
            synchronized (users) {
                userId = users.computeIfAbsent(account, k -> "u" + (10001 + users.size()));
            }
            String token = UUID.randomUUID().toString();
            String refreshToken = UUID.randomUUID().toString();
            tokens.put(token, userId);
            refreshTokens.put(refreshToken, userId);
            return Response.ok(answer(1, "ok", new JSONObject().put("userId", userId).put("token", token)
                    .put("refreshToken", refreshToken).put("deviceId", uuid)));
        });

        server.route("/yunsdk/client/user/refresh", r -> {
            refreshCount.incrementAndGet();
            String refreshToken = r.param("refreshToken");
            String userId = refreshToken == null ? null : refreshTokens.get(refreshToken);
            if (userId == null) {
                return Response.of(401, answer(401, "unknown refresh token", null));
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, userId);
            return Response.ok(answer(1, "ok", new JSONObject().put("token", token).put("refreshToken", refreshToken)));
        });

        server.route("/yunsdk/client/ip/city", r -> {
            String city = cityCodes.get(r.address);
            return Response.ok(city == null ? answer(0, "unknown address " + r.address, null) : answer(1, "ok", city));
        });

        server.route("/yunsdk/client/feedback", r -> {
            // No token: anonymous feedback; a token the server doesn't know (expired): 401.
            String token = r.headers.getOrDefault("token", "");
            String userId = token.isEmpty() ? "guest" : tokens.get(token);
            if (userId == null) {
                return Response.of(401, new JSONObject().put("success", false).put("message", "token invalid").toString());
            }
            String content = r.json().optString("content").trim();
            if (content.isEmpty()) {
                return Response.ok(new JSONObject().put("success", false).put("message", "content is empty").toString());
            }
            int count;
            synchronized (feedback) {
                feedback.add(userId + ": " + content);
                count = feedback.size();
            }
            return Response.ok(new JSONObject().put("success", true).put("message", "feedback #" + count + " received").toString());
        });

        server.route("/yunsdk/client/time", r ->
                Response.ok(answer(0, "ok", new JSONObject().put("time", server.now()))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(SdkServer server, String key) {
        synchronized (server.store) {
            return (Map<String, String>) server.store.computeIfAbsent(key, k -> new ConcurrentHashMap<String, String>());
        }
    }

    private static String answer(int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}
