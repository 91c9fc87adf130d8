/*
 * Gson parses the user's questions answer into entries of question id and text. A missing list
 * gives null from getList, and a missing qid gives 0. MyQuaneRioActivity shows the content and
 * passes the qid on a tap.
 */
package com.galvovex.dezhouyun.quanerioPlus.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The questions the user asked.
 */
public class MyQuaneRioQuestionBean {
    private List<ListEntity> list;

    public static MyQuaneRioQuestionBean objectFromData(String str) {
        return new Gson().fromJson(str, MyQuaneRioQuestionBean.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One question of the user.
     */
    public static class ListEntity {
        private int qid;
        private String content;

        public int getQid() {
            return qid;
        }

        public String getContent() {
            return content;
        }
    }
}
