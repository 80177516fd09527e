/*
 * Receives the alarms that AppActivity.SetLocalPush schedules and posts one notification per
 * alarm. The title is the app name, the text comes from the intent, and tapping it opens
 * AppActivity. The slot index in EXTRA_ID becomes the notification id, so a slot that fires again
 * replaces its own earlier notification instead of adding one.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zeus.core.impl.utils.AppUtils;

/**
 * Posts a local notification scheduled by AppActivity.SetLocalPush; tapping it opens the game.
 */
public class LocalPushReceiver extends BroadcastReceiver {

    /**
     * These extra names must match what SetLocalPush puts in the intent.
     */
    static final String EXTRA_ID = "local_push_id";
    static final String EXTRA_TEXT = "local_push_text";

    private static final String CHANNEL_ID = "game_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = AppUtils.getAppName(context);
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above a notification needs a channel, so the channel is created on
            // every receive. Creating a channel whose id already exists does not add a second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's icon is used when the application info has one. An icon value of 0 falls back
        // to a system info icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setContentIntent(open)
                .setAutoCancel(true);
        // A missing id extra gives 0, so such notifications all share one slot.
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
