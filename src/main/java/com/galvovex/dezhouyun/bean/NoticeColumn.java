/*
 * A notice column read from a reply. list is a raw List, so callers cast each entry themselves,
 * and it is null when the reply has no list.
 */
package com.galvovex.dezhouyun.bean;

import java.util.List;

/**
 * A notice (announcement) column shown as one row of the news list: its id, name and entries
 * (item maps, the first ones shown in the row).
 */
public class NoticeColumn {
    public String columnID;
    public String columnName;
    public List list;

    public List getList() {
        return list;
    }
}
