// Stands in for the SDK server's cash-out service (cash_out, cash_out_query, cash_out_history).
package com.zeus.stub.server;

import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.impl.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CashOutRoutes {

    /** Key in server.store of the kept orders: Map of the game's order id to the order. */
    public static final String ORDERS = "cash_out_orders";

    private CashOutRoutes() {
    }

    public static void install(SdkServer server) {
        server.route("/yunsdk/client/cash/out", r -> cashOut(server, r.json()));
        server.route("/yunsdk/client/cash/order", r -> {
            JSONObject order = orders(server).get(r.param("orderId"));
            return order == null ? answer(0, "order not found", null) : answer(1, "ok", order);
        });
        server.route("/yunsdk/client/cash/history", r -> answer(1, "ok", new JSONArray(orderList(server))));
    }

    private static SdkServer.Response cashOut(SdkServer server, JSONObject req) throws Exception {
        String orderId = req.optString("cpBizNo");
        // Same rule as the SDK: sign(orderId + lower-case app signature), lower case.
        String appSign = AppUtils.getSign(RuntimeEnvironment.getApplication());
        String expected = SignUtils.sign(orderId + String.valueOf(appSign).toLowerCase()).toLowerCase();
        if (orderId.isEmpty() || !expected.equals(req.optString("sign"))) {
            return answer(0, "sign error", null);
        }
        if (req.optInt("amount") < 10 || req.optString("payeeAccount").isEmpty()) {
            return answer(0, "bad request", null);
        }
        Map<String, JSONObject> orders = orders(server);
        synchronized (orders) {
            if (orders.containsKey(orderId)) {
                return answer(0, "order exists", null);
            }
            JSONObject order = new JSONObject();
            order.put("orderId", orderId);
            order.put("amount", req.optInt("amount"));
            order.put("payeeAccount", req.optString("payeeAccount"));
            order.put("status", 1);
            order.put("createTime", server.now());
            orders.put(orderId, order);
            return answer(1, "ok", order);
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> orders(SdkServer server) {
        return (Map<String, JSONObject>) server.store.computeIfAbsent(ORDERS, k -> Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>()));
    }

    private static List<JSONObject> orderList(SdkServer server) {
        Map<String, JSONObject> orders = orders(server);
        synchronized (orders) {
            return new ArrayList<>(orders.values());
        }
    }

    private static SdkServer.Response answer(int code, String msg, Object data) throws Exception {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return SdkServer.Response.ok(body.toString());
    }
}
