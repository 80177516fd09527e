/*
 * Records that a message was displayed. It reloads the message's record by id, stamps the current
 * time as the last show time and adds one to the show count. If no record exists for the id,
 * nothing is written. These values feed the once-a-day and once-only checks in
 * NotificationRequestCallback.
 */
package com.zeus.core.impl.notification;

import com.zeus.core.impl.internal.db.NotificationRecordDao;
import com.zeus.core.impl.internal.db.entity.NotificationRecord;

class RecordUpdateTask implements Runnable {

    final NotificationMessageDialog dialog;

    final NotificationMessageInfo info;

    RecordUpdateTask(NotificationMessageDialog dialog, NotificationMessageInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void run() {
        NotificationRecord notificationRecord = NotificationRecordDao.getInstance().query(info.getMessageId());
        if (notificationRecord != null) {
            notificationRecord.setLastShowTime(System.currentTimeMillis());
            notificationRecord.setShowCount(notificationRecord.getShowCount() + 1);
            NotificationRecordDao.getInstance().update(notificationRecord);
        }
    }
}
