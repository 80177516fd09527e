/*
 * Main-thread task that builds a NotificationMessageDialog over the owning callback's activity,
 * with the sorted message list, and shows it.
 */
package com.zeus.core.impl.notification;

import java.util.List;

class ShowDialogTask implements Runnable {

    final NotificationRequestCallback owner;

    final List<NotificationMessageInfo> messages;

    ShowDialogTask(NotificationRequestCallback owner, List<NotificationMessageInfo> messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        new NotificationMessageDialog(owner.activity, messages).show();
    }
}
