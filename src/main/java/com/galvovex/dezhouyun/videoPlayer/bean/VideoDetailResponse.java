/*
 * Maps the article call's JSON onto a title and a video URL with Gson. Fields absent from the JSON
 * stay null, and objectFromData returns null for null or empty input.
 */
package com.galvovex.dezhouyun.videoPlayer.bean;

import com.google.gson.Gson;

/**
 * A video article's details, as the article call answers them.
 */
public class VideoDetailResponse {
    private String title;
    private String videoUrl;

    public static VideoDetailResponse objectFromData(String str) {
        return new Gson().fromJson(str, VideoDetailResponse.class);
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
