// Stand-in for the SDK server's notification route: it answers the notification list that a run
// or test has put into server.store under "notifications" (a JSON array string of
// {id, title, content, importance, showType}), in the {success, message, data} form; none set
// answers an empty list.
package com.zeus.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationRoutes {

    public static final String KEY_NOTIFICATIONS = "notifications";

    private NotificationRoutes() {
    }

    public static void install(SdkServer server) {
        server.route("/yunsdk/client/notification/list", r -> {
            Object list = server.store.get(KEY_NOTIFICATIONS);
            JSONObject answer = new JSONObject();
            answer.put("success", true);
            answer.put("message", "ok");
            answer.put("data", list == null ? new JSONArray() : new JSONArray(list.toString()));
            return SdkServer.Response.ok(answer.toString());
        });
    }
}
