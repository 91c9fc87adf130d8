/*
 * Fetches an article's counts with a GET to /api/getArticleStatCount. The session id, source type,
 * article id, user id and device id go into the query string. The raw answer goes straight to the
 * caller's callback.
 */
package com.galvovex.dezhouyun.newsdetail.model;

import com.galvovex.dezhouyun.common.AccountInfoHelper;

import java.util.HashMap;

import callback.ResponseCallback;
import network.HttpClient;
import u6.ServerConfig;

/**
 * Reads the counts of a piece of content (comments, praises, and this reader's praise and collect).
 */
public class ArticleStatModel {
    private static ArticleStatModel instance;

    /**
     * The single instance is created lazily under the class lock.
     */
    public static synchronized ArticleStatModel getInstance() {
        if (instance == null) {
            instance = new ArticleStatModel();
        }
        return instance;
    }

    /**
     * @param sourceType "0" for an article
     * @param callback   gets the answer's JSON text
     */
    public void getStatCount(String sourceType, String newsId, ResponseCallback callback) {
        HashMap<String, String> params = AccountInfoHelper.getUserInfo();
        String url = ServerConfig.getInstance().getBaseUrl() + "/api/getArticleStatCount?sid=" + params.get("sid")
                + "&sourceType=" + sourceType + "&aid=" + newsId
                + "&uid=" + params.get("uid") + "&deviceID=" + params.get("deviceID");
        HttpClient.getInstance().get(url, callback);
    }
}
