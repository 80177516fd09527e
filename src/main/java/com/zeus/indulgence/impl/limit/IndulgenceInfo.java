package com.zeus.indulgence.impl.limit;

/**
 * What the minors' notice dialog shows: title, content, tips, notice links, and which buttons it
 * offers (real name, skip, close).
 */
public class IndulgenceInfo {

    /**
     * An empty title makes the dialog use its default title.
     */
    private String title;
    private String content;
    /**
     * Empty tips hide the tips line.
     */
    private String tips;
    /**
     * An empty URL hides its link in the notice dialog.
     */
    private String noticeUrl;
    private String secondNoticeUrl;
    private boolean showRealName;
    private boolean allowSkip;
    /**
     * Only the close mark depends on this. The confirm button always closes the dialog.
     */
    private boolean closable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getSecondNoticeUrl() {
        return secondNoticeUrl;
    }

    public void setSecondNoticeUrl(String secondNoticeUrl) {
        this.secondNoticeUrl = secondNoticeUrl;
    }

    public boolean isShowRealName() {
        return showRealName;
    }

    public void setShowRealName(boolean showRealName) {
        this.showRealName = showRealName;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }
}
