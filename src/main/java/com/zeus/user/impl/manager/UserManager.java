package com.zeus.user.impl.manager;

import com.zeus.core.impl.internal.config.ConfigHelper;

import org.json.JSONObject;

/**
 * The user-facing switches of the settings.
 */
public final class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * A switch of the settings' "switches" section; an unknown switch is off.
     */
    public boolean isSwitchOn(String name) {
        JSONObject switches = ConfigHelper.getConfig().optJSONObject("switches");
        // A missing "switches" section and a missing entry both read as off.
        return switches != null && switches.optBoolean(name, false);
    }

    /**
     * Whether players are asked for their real name (settings "real_name_enabled").
     */
    public boolean isRealNameEnabled() {
        // Absent from the settings means players are not asked.
        return ConfigHelper.getConfig().optBoolean("real_name_enabled", false);
    }
}
