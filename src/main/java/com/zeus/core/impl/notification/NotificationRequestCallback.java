/*
 * Turns the server's JSON reply into the messages to show, then launches the dialog. onSuccess
 * parses an array of objects and keeps those with a non-empty title and content. For each kept id
 * it checks the record in NotificationRecordDao to see whether the display rule (once a day, once
 * only, or otherwise always) allows showing it now. Visible entries are sorted by importance and
 * handed to ShowDialogTask on the main thread, together with the stored activity. Show counts and
 * times are written later by RecordUpdateTask, when the dialog actually displays each message.
 */
package com.zeus.core.impl.notification;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.internal.db.NotificationRecordDao;
import com.zeus.core.impl.internal.db.entity.NotificationRecord;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationRequestCallback implements RequestCallback {

    final Activity activity;

    NotificationRequestCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String retMsg) {
        // An empty reply shows nothing. A missing or mistyped field throws JSONException, which
        // drops the whole batch, including entries already parsed.
        if (!TextUtils.isEmpty(retMsg)) {
            try {
                List<NotificationMessageInfo> list = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(retMsg);
                int size = jsonArray.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String title = object.getString("title");
                        String content = object.getString("content");
                        int notificationId = object.getInt("id");
                        int importance = object.getInt("importance");
                        int showType = object.getInt("showType");

                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                            boolean visible = false;
                            NotificationRecord notificationRecord = NotificationRecordDao.getInstance().query(notificationId);
                            // First sighting of an id: a record is inserted with last show time -1
                            // and count 0, and the message is shown. The count only rises when the
                            // dialog displays it.
                            if (notificationRecord == null) {//未展示过
                                notificationRecord = new NotificationRecord();
                                notificationRecord.setMessageId(notificationId);
                                notificationRecord.setShowType(showType);
                                notificationRecord.setLastShowTime(-1L);
                                notificationRecord.setShowCount(0);
                                NotificationRecordDao.getInstance().insert(notificationRecord);
                                visible = true;
                            } else {
                                // The server's current showType overwrites the stored one before
                                // it is read back, so the rule applied is always the latest one.
                                notificationRecord.setShowType(showType);
                                int type = notificationRecord.getShowType();
                                long lastTime = notificationRecord.getLastShowTime();
                                int count = notificationRecord.getShowCount();
                                if (type == ShowType.TYPE_EVERY_DAY_ONCE.getValue()) {//每天展示一次
                                    // The message is shown if it was never shown, or if the last
                                    // show fell on a different date than now, as DateUtils
                                    // computes it.
                                    if (lastTime <= 0 || DateUtils.getDateOfYearMonthDay(lastTime) != DateUtils.getDateOfYearMonthDay(System.currentTimeMillis())) {
                                        visible = true;
                                    }
                                } else if (type == ShowType.TYPE_ONLY_ONCE.getValue()) {//只展示一次
                                    // A once-only message is shown only while its recorded count
                                    // is still zero or less.
                                    if (count <= 0) {
                                        visible = true;
                                    }
                                } else {
                                    // Any other show type is shown every time.
                                    visible = true;
                                }
                                // The record is saved even when the message is not shown, so the
                                // new showType is kept.
                                NotificationRecordDao.getInstance().update(notificationRecord);
                            }

                            if (visible) {
                                NotificationMessageInfo info = new NotificationMessageInfo();
                                info.setMessageId(notificationId);
                                info.setTitle(title);
                                info.setContent(content);
                                info.setImportance(importance);
                                list.add(info);
                            }

                        }
                    }
                }
                if (list.size() > 0) {
                    Collections.sort(list);
                    LogUtils.d(NotificationMessages.tag, "[notification message list] " + list);
                    // The dialog is built on the main thread, so creation is posted there instead
                    // of running in this callback.
                    ZeusSDK.getInstance().runOnMainThread(new ShowDialogTask(this, list));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.w(NotificationMessages.tag, "[load notification message failed] code=" + code + ",msg=" + msg);
    }
}
