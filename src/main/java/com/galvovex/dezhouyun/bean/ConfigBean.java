package com.galvovex.dezhouyun.bean;

/**
 * The app's config (assets/config.json), read by ReaderApplication.
 */
public class ConfigBean {
    public String serverUrl;
}
