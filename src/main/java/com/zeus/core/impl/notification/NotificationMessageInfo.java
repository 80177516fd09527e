/*
 * Plain holder for one notification message: an id, a title, content, and an importance value
 * exposed through getPriority. compareTo orders messages by that value in descending order, so
 * Collections.sort puts higher importance first. Objects of any other type compare as equal.
 */
package com.zeus.core.impl.notification;

import androidx.annotation.NonNull;

/**
 * 消息通知类
 */

public class NotificationMessageInfo implements Comparable {

    private int messageId;
    private String title;
    private String content;
    private int importance;//重要内容优先展示

    public String getContent() {
        return content;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return importance;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        int cmp = 0;
        if (object instanceof NotificationMessageInfo) {
            // Example: priorities 5 and 2 give 3, which is negated to -3, so the message with 5
            // sorts before the one with 2.
            cmp = getPriority() - ((NotificationMessageInfo) object).getPriority();
            cmp = -cmp;
        }
        return cmp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "NotificationMessageInfo{" +
                "messageId=" + messageId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", priority=" + importance +
                '}';
    }
}
