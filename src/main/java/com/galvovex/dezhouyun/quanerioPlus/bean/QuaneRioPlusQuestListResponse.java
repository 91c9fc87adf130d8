/*
 * Gson parses one page of column questions. QuaneRioPlusActivity appends the entries in order and
 * skips the page when getList is null.
 */
package com.galvovex.dezhouyun.quanerioPlus.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of an ask column's questions.
 */
public class QuaneRioPlusQuestListResponse {
    private List<ListEntity> list;

    public static QuaneRioPlusQuestListResponse objectFromData(String str) {
        return new Gson().fromJson(str, QuaneRioPlusQuestListResponse.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One question as a list entry.
     */
    public static class ListEntity {
        private int qid;
        private String content;
        /**
         * Kept as the server's text; it is not parsed as a date here.
         */
        private String createTime;

        /**
         * Parses a single entry on its own, for JSON that holds one question rather than a page.
         */
        public static ListEntity objectFromData(String str) {
            return new Gson().fromJson(str, ListEntity.class);
        }

        public int getQid() {
            return qid;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
