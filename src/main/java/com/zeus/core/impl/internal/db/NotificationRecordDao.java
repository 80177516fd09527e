/*
 * Keeps one row per notification message id in a SQLite table, holding its show type, last show
 * time and show count. A shared instance is tied to the current SDK context; query returns a
 * record or null, insert writes or replaces a row, and update changes an existing row. All three
 * are synchronized on the instance, and database errors are logged instead of thrown.
 */
package com.zeus.core.impl.internal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.internal.db.entity.NotificationRecord;
import com.zeus.log.api.LogUtils;

/**
 * Show records of the notification messages, one row per message id, in the SDK's SQLite
 * database.
 */
public class NotificationRecordDao {

    private static final String TAG = "com.zeus.core.impl.internal.db.NotificationRecordDao";
    private static final String DB_NAME = "zeus_notification.db";
    private static final String TABLE = "notification_record";

    private static NotificationRecordDao instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private NotificationRecordDao(Context context) {
        this.context = context;
        // Schema version 1 with an empty onUpgrade: the table is created on first open, and
        // raising the version would leave the table as it is.
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (message_id INTEGER PRIMARY KEY, "
                        + "show_type INTEGER, last_show_time INTEGER, show_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Bound to the SDK context; a new SDK context (a new app process) gets a new instance.
     */
    public static synchronized NotificationRecordDao getInstance() {
        Context ctx = ZeusSDK.getInstance().getContext();
        // The instance is rebuilt whenever getContext returns a different object, including null;
        // the old helper is closed first, so two helpers never hold the file at once.
        if (instance == null || instance.context != ctx) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new NotificationRecordDao(ctx);
        }
        return instance;
    }

    /**
     * The record of this message, or null when it has none (or the database fails).
     */
    public synchronized NotificationRecord query(int messageId) {
        Cursor cursor = null;
        try {
            // The id is bound as a parameter, and at most one row can match because message_id is
            // the primary key.
            cursor = helper.getReadableDatabase().rawQuery("SELECT message_id, show_type, last_show_time, show_count FROM "
                    + TABLE + " WHERE message_id = ?", new String[]{String.valueOf(messageId)});
            if (cursor.moveToFirst()) {
                NotificationRecord record = new NotificationRecord();
                record.setMessageId(cursor.getInt(0));
                record.setShowType(cursor.getInt(1));
                record.setLastShowTime(cursor.getLong(2));
                record.setShowCount(cursor.getInt(3));
                return record;
            }
        } catch (Exception e) {
            // Any database failure is logged and falls through to return null, the same result as
            // a missing record.
            LogUtils.e(TAG, "[query record error] id=" + messageId, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public synchronized void insert(NotificationRecord record) {
        try {
            // INSERT OR REPLACE overwrites an existing row with the same id, so insert also works
            // as an upsert.
            helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE
                            + " (message_id, show_type, last_show_time, show_count) VALUES (?, ?, ?, ?)",
                    new Object[]{record.getMessageId(), record.getShowType(), record.getLastShowTime(), record.getShowCount()});
        } catch (Exception e) {
            LogUtils.e(TAG, "[insert record error] " + record, e);
        }
    }

    public synchronized void update(NotificationRecord record) {
        try {
            // Changes nothing when no row has this id, so a record must be inserted first.
            helper.getWritableDatabase().execSQL("UPDATE " + TABLE
                            + " SET show_type = ?, last_show_time = ?, show_count = ? WHERE message_id = ?",
                    new Object[]{record.getShowType(), record.getLastShowTime(), record.getShowCount(), record.getMessageId()});
        } catch (Exception e) {
            LogUtils.e(TAG, "[update record error] " + record, e);
        }
    }
}
