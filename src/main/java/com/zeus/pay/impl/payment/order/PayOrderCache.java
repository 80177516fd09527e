package com.zeus.pay.impl.payment.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.payment.order.entity.PayOrderRecord;

/**
 * 支付订单本地缓存（SQLite），应用重启后仍保留
 */
public final class PayOrderCache {

    private static final String TAG = "com.zeus.pay.impl.payment.order.PayOrderCache";
    private static final String DB_NAME = "zeus_pay_order.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "pay_order";
    private static final String[] COLUMNS = {"zeus_order_id", "order_id", "channel_order_id", "product_id",
            "product_name", "product_desc", "product_category", "pay_scene", "price", "developer_payload",
            "timestamp", "status"};

    private static final PayOrderCache INSTANCE = new PayOrderCache();

    private SQLiteOpenHelper helper;

    private PayOrderCache() {
    }

    public static PayOrderCache getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database of this context (again on each SDK start).
     */
    public synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new DbHelper(context.getApplicationContext());
    }

    public synchronized void insert(PayOrderRecord record) {
        if (helper == null || record == null || TextUtils.isEmpty(record.getZeusOrderId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], record.getZeusOrderId());
        values.put(COLUMNS[1], record.getOrderId());
        values.put(COLUMNS[2], record.getChannelOrderId());
        values.put(COLUMNS[3], record.getProductId());
        values.put(COLUMNS[4], record.getProductName());
        values.put(COLUMNS[5], record.getProductDesc());
        values.put(COLUMNS[6], record.getProductCategory());
        values.put(COLUMNS[7], record.getPayScene());
        values.put(COLUMNS[8], record.getPrice());
        values.put(COLUMNS[9], record.getDeveloperPayload());
        values.put(COLUMNS[10], record.getTimestamp());
        values.put(COLUMNS[11], record.getStatus());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        LogUtils.d(TAG, "[insert] " + record);
    }

    public synchronized PayOrderRecord findByZeusOrderId(String zeusOrderId) {
        if (helper == null || TextUtils.isEmpty(zeusOrderId)) {
            return null;
        }
        return queryOne("zeus_order_id=?", zeusOrderId);
    }

    /**
     * The oldest record with this status, or null.
     */
    public synchronized PayOrderRecord findByStatus(int status) {
        if (helper == null) {
            return null;
        }
        return queryOne("status=?", String.valueOf(status));
    }

    /**
     * Stores the record's status.
     */
    public synchronized void update(PayOrderRecord record) {
        if (helper == null || record == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", record.getStatus());
        helper.getWritableDatabase().update(TABLE, values, "zeus_order_id=?", new String[]{record.getZeusOrderId()});
        LogUtils.d(TAG, "[update] " + record);
    }

    /**
     * Removes the record from the cache.
     */
    public synchronized void release(PayOrderRecord record) {
        if (helper == null || record == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "zeus_order_id=?", new String[]{record.getZeusOrderId()});
        LogUtils.d(TAG, "[release] " + record);
    }

    public synchronized void clear() {
        if (helper == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private PayOrderRecord queryOne(String selection, String arg) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, new String[]{arg},
                null, null, "timestamp ASC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new PayOrderRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getInt(8), cursor.getString(9), cursor.getLong(10),
                    cursor.getInt(11));
        } finally {
            cursor.close();
        }
    }

    private static final class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (zeus_order_id TEXT PRIMARY KEY, order_id TEXT,"
                    + " channel_order_id TEXT, product_id TEXT, product_name TEXT, product_desc TEXT,"
                    + " product_category TEXT, pay_scene TEXT, price INTEGER, developer_payload TEXT,"
                    + " timestamp INTEGER, status INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
