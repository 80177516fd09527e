package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.zeus.log.api.LogUtils;

/**
 * Permission checks and the path to this app's settings screens.
 */
public class PermissionUtils {

    private static final String TAG = "com.zeus.core.impl.utils.PermissionUtils";

    /**
     * False for a null context or permission. Otherwise the check is for this process's own pid
     * and uid.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's notification settings; where that screen is missing, the app details
     * screen instead. Started as a new task, since the context may be the application.
     */
    public static void openNotificationPermission(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = appDetailsIntent(packageName);
        }
        // Starting an activity from a non-activity context without NEW_TASK throws. The flag makes
        // either context type work.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "[open notification settings error] ", e);
            // Fallback for devices that have no notification settings screen. A failure here is
            // only logged, so the call never throws.
            try {
                context.startActivity(appDetailsIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                LogUtils.e(TAG, "[open app details error] ", e2);
            }
        }
    }

    private static Intent appDetailsIntent(String packageName) {
        // The "package:" data URI picks which app's details page opens.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
