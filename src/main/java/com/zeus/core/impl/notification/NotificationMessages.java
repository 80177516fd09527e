/*
 * Entry point: show requests the notification messages through RequestLogTags. It hands over a
 * callback that keeps the activity, which is later used to show the resulting dialog.
 */
package com.zeus.core.impl.notification;

import android.app.Activity;

import com.zeus.core.impl.network.RequestLogTags;

/**
 * 消息通知类
 */
public class NotificationMessages {

    static final String tag = "com.zeus.core.impl.notification.NotificationMessages";

    public static void show(Activity activity) {
        RequestLogTags.loadNotificationMessages(new NotificationRequestCallback(activity));
    }
}
