/*
 * Holds an article's comment and praise totals plus two 0/1 flags for the current reader, parsed
 * by Gson from the stat-count answer. Any field absent from the JSON stays 0.
 */
package com.galvovex.dezhouyun.newsdetail.bean;

import com.google.gson.Gson;

/**
 * Counts of an article (getArticleStatCount): comments, praises, and whether this reader praised
 * or collected it (1 = yes).
 */
public class ArticalStatCountBean {
    private int countDiscuss;
    private int countPraise;
    private int isPraise;
    private int isCollect;

    public static ArticalStatCountBean objectFromData(String str) {
        return new Gson().fromJson(str, ArticalStatCountBean.class);
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }
}
