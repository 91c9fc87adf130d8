/*
 * Server start-up config: the mall link and the theme. Because theme is created up front, a reply
 * without it leaves themeColor null while theme itself is never null.
 */
package com.galvovex.dezhouyun.bean;

/**
 * The config the server sends at start (ReaderApplication.configresponse): the points-mall link and the theme.
 */
public class ConfigResponse {
    public String duibaMallUrl;
    public ThemeBean theme = new ThemeBean();

    public static class ThemeBean {
        public String themeColor;
    }
}
