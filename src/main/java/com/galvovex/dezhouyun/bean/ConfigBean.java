package com.galvovex.dezhouyun.bean;

/**
 * The app's config (assets/config.json), read by ReaderApplication.
 */
public class ConfigBean {
    public String serverUrl;
    public DetailsSetting DetailsSetting;

    public static class DetailsSetting {
        public boolean news_details_every_add_count;
    }
}
