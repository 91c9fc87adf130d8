/*
 * Gson parses the follows answer into a list of column entries, each with an id and a title. If
 * the JSON has no list, getList returns null, which MyQuaneRioActivity treats as empty.
 */
package com.galvovex.dezhouyun.quanerioPlus.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The ask columns the user follows.
 */
public class MyQuaneRioFollowsBean {
    private List<ListEntity> list;

    public static MyQuaneRioFollowsBean objectFromData(String str) {
        return new Gson().fromJson(str, MyQuaneRioFollowsBean.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One followed ask column.
     */
    public static class ListEntity {
        private int aid;
        private String title;

        public int getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }
    }
}
