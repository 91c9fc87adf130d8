/*
 * Gson fills these fields from a column's info JSON. QuaneRioPlusActivity treats isFollow == 1 as
 * following, so 0, a missing field or any other number all mean not following.
 */
package com.galvovex.dezhouyun.quanerioPlus.bean;

import com.google.gson.Gson;

/**
 * One ask column: its title, description and whether the current user follows it.
 */
public class QuaneRioPlusMainInfoResponse {
    private String title;
    private String description;
    private int isFollow;

    public static QuaneRioPlusMainInfoResponse objectFromData(String str) {
        return new Gson().fromJson(str, QuaneRioPlusMainInfoResponse.class);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
