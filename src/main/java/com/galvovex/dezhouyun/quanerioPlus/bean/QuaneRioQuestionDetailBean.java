/*
 * Gson reads the answer text of one question; getAnswer is null when the JSON has no answer field.
 */
package com.galvovex.dezhouyun.quanerioPlus.bean;

import com.google.gson.Gson;

/**
 * The answer part of one question's detail.
 */
public class QuaneRioQuestionDetailBean {
    private String answer;

    public static QuaneRioQuestionDetailBean objectFromData(String str) {
        return new Gson().fromJson(str, QuaneRioQuestionDetailBean.class);
    }

    public String getAnswer() {
        return answer;
    }
}
