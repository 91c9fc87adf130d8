package com.galvovex.dezhouyun.audio.bean;

/**
 * A column entry of a ranking or special-topics row: its id, name and picture.
 */
public class AudioArticleBean {
    private String columnID;
    private String columnName;
    private String imgUrl;

    public String getColumnID() {
        return columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
