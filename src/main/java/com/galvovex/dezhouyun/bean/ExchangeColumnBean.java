/*
 * Carries a column's id and name to a column screen as a Serializable extra. exchangeNoticeColumn
 * copies just those two values from a NoticeColumn and leaves its entries behind.
 */
package com.galvovex.dezhouyun.bean;

import java.io.Serializable;

/**
 * The column a column screen shows (extra "column").
 */
public class ExchangeColumnBean implements Serializable {
    public String columnID;
    public String columnName;

    public static ExchangeColumnBean exchangeNoticeColumn(NoticeColumn noticeColumn) {
        ExchangeColumnBean bean = new ExchangeColumnBean();
        bean.columnID = noticeColumn.columnID;
        bean.columnName = noticeColumn.columnName;
        return bean;
    }
}
