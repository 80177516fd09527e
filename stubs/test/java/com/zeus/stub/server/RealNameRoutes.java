// Stands in for the SDK server's real-name service (real_name): checks the ID number, works out
// the age from its birth date on the server's day and keeps the certification per user.
package com.zeus.stub.server;

import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RealNameRoutes {

    /** Key in server.store of the certifications: Map of the user to {name, idNumber, age}. */
    public static final String CERTIFICATIONS = "real_name_certifications";

    /** Error code of an ID number that is not a valid 18-digit one. */
    public static final int ERROR_ID_NUMBER = 1001;

    /** Error code of an empty name. */
    public static final int ERROR_NAME = 1002;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    private RealNameRoutes() {
    }

    public static void install(SdkServer server) {
        server.route("/yunsdk/client/user/realname", r -> certify(server, r));
    }

    private static SdkServer.Response certify(SdkServer server, SdkServer.Request r) throws Exception {
        JSONObject req = r.json();
        String name = req.optString("name").trim();
        String idNumber = req.optString("idNumber").trim().toUpperCase();
        if (name.isEmpty()) {
            return fail(ERROR_NAME, "name is empty");
        }
        LocalDate today = Instant.ofEpochMilli(server.now()).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate();
        LocalDate birth = birthDate(idNumber);
        if (birth == null || birth.isAfter(today)) {
            return fail(ERROR_ID_NUMBER, "invalid id number");
        }
        int age = Period.between(birth, today).getYears();
        String user = req.optString("userId");
        if (user.isEmpty()) {
            user = String.valueOf(r.headers.getOrDefault("token", ""));
        }
        JSONObject record = new JSONObject().put("name", name).put("idNumber", idNumber).put("age", age);
        certifications(server).put(user, record);
        return SdkServer.Response.ok(new JSONObject().put("success", true).put("code", 0)
                .put("message", "ok").put("data", new JSONObject().put("age", age)).toString());
    }

    /**
     * The birth date of a valid 18-digit number (17 digits, then the ISO 7064 mod 11-2 check
     * character), or null.
     */
    static LocalDate birthDate(String idNumber) {
        if (idNumber.length() != 18 || !idNumber.substring(0, 17).chars().allMatch(Character::isDigit)) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != idNumber.charAt(17)) {
            return null;
        }
        try {
            return LocalDate.parse(idNumber.substring(6, 14), BIRTH);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> certifications(SdkServer server) {
        return (Map<String, JSONObject>) server.store.computeIfAbsent(CERTIFICATIONS, k -> new ConcurrentHashMap<>());
    }

    private static SdkServer.Response fail(int code, String message) throws Exception {
        return SdkServer.Response.ok(new JSONObject().put("success", false).put("code", code)
                .put("message", message).toString());
    }
}
