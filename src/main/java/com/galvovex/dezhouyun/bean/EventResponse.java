/*
 * Turns an article-action reply into a success flag and a praise count using Gson. A key missing
 * from the reply leaves success false and countPraise 0.
 */
package com.galvovex.dezhouyun.bean;

import com.google.gson.Gson;

/**
 * Answer to an article action (read, praise, collect): whether it was taken and the praise count after it.
 */
public class EventResponse {
    private boolean success;
    private int countPraise;

    public static EventResponse objectFromData(String str) {
        // A new Gson is built on each call, and the reply's keys must match the field names
        // success and countPraise.
        return new Gson().fromJson(str, EventResponse.class);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCountPraise() {
        return countPraise;
    }
}
