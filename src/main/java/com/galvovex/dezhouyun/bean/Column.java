package com.galvovex.dezhouyun.bean;

import java.io.Serializable;

/**
 * A column of the app (a news or service section): its id and who may open it.
 */
public class Column implements Serializable {
    public int columnId;
    /** 0: everyone; otherwise only the user groups of allowUserGroupID. */
    public int accessType;
    public String allowUserGroupID;
}
