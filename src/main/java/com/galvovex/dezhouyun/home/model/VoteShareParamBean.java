/*
 * Holds what Gson parses from a vote page's share JSON. The field names are the JSON keys, so a
 * key the page leaves out reads back as null.
 */
package com.galvovex.dezhouyun.home.model;

import com.google.gson.Gson;

/**
 * The share values a vote page hands the app: title, picture, link and description.
 */
public class VoteShareParamBean {
    private String title;
    private String picUrl;
    private String shareUrl;
    private String des;

    public static VoteShareParamBean objectFromData(String str) {
        return new Gson().fromJson(str, VoteShareParamBean.class);
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDes() {
        return des;
    }
}
