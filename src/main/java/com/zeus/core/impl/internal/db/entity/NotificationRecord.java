package com.zeus.core.impl.internal.db.entity;

/**
 * Stored show record of one notification message: its show type, the time it was last shown
 * (-1 when never) and how many times it has been shown.
 */
public class NotificationRecord {

    /**
     * The table's primary key; a second record with the same id replaces the first on insert.
     */
    private int messageId;
    private int showType;
    private long lastShowTime;
    private int showCount;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Used in the DAO's error log lines.
     */
    @Override
    public String toString() {
        return "NotificationRecord{" +
                "messageId=" + messageId +
                ", showType=" + showType +
                ", lastShowTime=" + lastShowTime +
                ", showCount=" + showCount +
                '}';
    }
}
