package com.zeus.core.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * App-level helpers that need the SDK's current activity or context.
 */
public class ZeusUtils {

    private static final String TAG = "com.zeus.core.impl.utils.ZeusUtils";

    /**
     * Opens the URL in the browser, from the current activity when there is one, otherwise from
     * the SDK context as a new task.
     */
    public static void openURL(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.w(TAG, "[open url] url is empty");
            return;
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        // The current activity is preferred so the browser opens on top of the game's task.
        Context context = activity != null ? activity : ZeusSDK.getInstance().getContext();
        if (context == null) {
            LogUtils.w(TAG, "[open url] no context");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // A non-activity context needs NEW_TASK, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // For example, when no app can handle the URL. The failure is only logged.
            LogUtils.e(TAG, "[open url error] url=" + url, e);
        }
    }
}
