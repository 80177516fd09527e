package com.zeus.core.impl.module.network.backup;

import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.impl.internal.config.ConfigHelper;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backup hosts from the settings' "backup_hosts" object (host -> backup host): a request whose host
 * does not resolve is tried once on its backup.
 */
public final class BackupHostManager {

    private static final String TAG = "com.zeus.core.impl.module.network.backup.BackupHostManager";

    /**
     * A concurrent map, so updates and lookups need no lock.
     */
    private static final Map<String, String> backupHosts = new ConcurrentHashMap<>();

    private BackupHostManager() {
    }

    /** Looks up (in the current settings) the backup of the host a request is about to use. */
    public static void prepareHost(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        JSONObject hosts = ConfigHelper.getConfig().optJSONObject("backup_hosts");
        String backup = hosts != null ? hosts.optString(host, "") : "";
        if (TextUtils.isEmpty(backup)) {
            // Drops an entry the settings no longer name, so lookups follow the settings as of the
            // last prepareHost.
            backupHosts.remove(host);
        } else {
            backupHosts.put(host, backup);
        }
    }

    public static String getHost(String url) {
        // Null for a URL without a host, which prepareHost then skips.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    public static String getBackupHost(String host) {
        // Null unless prepareHost has found a backup for this host.
        String backup = TextUtils.isEmpty(host) ? null : backupHosts.get(host);
        LogUtils.d(TAG, "[backup host] " + host + " -> " + backup);
        return backup;
    }
}
