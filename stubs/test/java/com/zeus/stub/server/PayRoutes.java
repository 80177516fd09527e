// Stand-in for the SDK's pay server: stores uploaded orders and answers order queries signed with
// the sign key of the shipped settings and the server's current time.
package com.zeus.stub.server;

import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.stub.server.SdkServer.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store key: "pay.orders" (order id -> the uploaded order JSON plus "orderTime").
 */
public final class PayRoutes {

    private PayRoutes() {
    }

    public static void install(SdkServer server) {
        Map<String, JSONObject> orders = new ConcurrentHashMap<>();
        server.store.put("pay.orders", orders);

        server.route("/yunsdk/client/pay/order/upload", r -> {
            JSONObject order = r.json();
            String orderId = order.optString("orderId");
            if (orderId.isEmpty() || order.optString("productId").isEmpty()) {
                return Response.ok(answer(0, "orderId and productId required", null));
            }
            order.put("orderTime", server.now());
            orders.put(orderId, order);
            return Response.ok(answer(1, "ok", new JSONObject().put("orderId", orderId)));
        });

        server.route("/yunsdk/client/pay/order/query", r -> {
            String orderId = r.param("orderId");
            String productId = r.param("productId");
            JSONObject order = orderId == null ? null : orders.get(orderId);
            if (order == null || (productId != null && !productId.equals(order.optString("productId")))) {
                return Response.ok(answer(0, "order not found", null));
            }
            Map<String, String> fields = new HashMap<>();
            fields.put("orderId", orderId);
            fields.put("orderTime", String.valueOf(order.optLong("orderTime")));
            fields.put("payAmount", order.optString("payAmount"));
            fields.put("productId", order.optString("productId"));
            fields.put("timestamp", String.valueOf(server.now()));
            JSONObject data = new JSONObject(fields);
            data.put("sign", SignUtils.sign(SignUtils.buildSignContent(fields), shippedSignKey()));
            return Response.ok(answer(1, "ok", data));
        });
    }

    /**
     * The sign key of the settings file that ships with the app (a run's override does not
     * change the server's key).
     */
    private static String shippedSignKey() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ConfigHelper.CONFIG_ASSET)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("sign_key");
        }
    }

    private static String answer(int code, String msg, Object data) throws Exception {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }
}
