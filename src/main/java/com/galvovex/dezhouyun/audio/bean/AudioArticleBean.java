/*
 * Holds one column entry read from a ranking or special-topics row. recSubColumn2NewColumn
 * converts it into the app's Column, copying only the id, name and picture.
 */
package com.galvovex.dezhouyun.audio.bean;

import com.galvovex.dezhouyun.bean.Column;

/**
 * A column entry of a ranking or special-topics row: its id, name and picture.
 */
public class AudioArticleBean {
    private String columnID;
    private String columnName;
    private String imgUrl;
    private String fileID;
    private String sharePic;
    /** How the special topic lists its articles. */
    public int specialSubArticlsDisplayRule;
    /** The picture chosen for the lists, before imgUrl. */
    public String recommendedPic;

    public String getColumnID() {
        return columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getFileID() {
        return fileID;
    }

    public String getSharePic() {
        return sharePic;
    }

    /** The entry as the app's column (id, name, picture). */
    public static Column recSubColumn2NewColumn(AudioArticleBean bean) {
        Column column = new Column();
        // columnID must hold a decimal integer. "12" becomes 12, while a null or non-numeric value
        // makes parseInt throw NumberFormatException.
        column.columnId = Integer.parseInt(bean.columnID);
        column.columnName = bean.columnName;
        column.imgUrl = bean.imgUrl;
        return column;
    }
}
