/*
 * A read-only record of a recommended comment, filled by field name. Every value is a string,
 * including countPraise, articleType and discussClosed, so callers parse numbers and flags
 * themselves. A key missing from the reply gives null.
 */
package com.galvovex.dezhouyun.bean;

/**
 * A recommended comment and the article it was written on.
 */
public class RecCommentsBean {
    private String fileID;
    private String title;
    private String countPraise;
    private String articleType;
    private String discussClosed;
    private String columnID;
    private String content;

    public String getFileID() {
        return fileID;
    }

    public String getTitle() {
        return title;
    }

    public String getCountPraise() {
        return countPraise;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getDiscussClosed() {
        return discussClosed;
    }

    public String getColumnID() {
        return columnID;
    }

    public String getContent() {
        return content;
    }
}
