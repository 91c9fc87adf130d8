/*
 * Holds the fields of WeChat activity entries, which are read only through getters.
 */
package com.galvovex.dezhouyun.home.model;

import java.io.Serializable;

/**
 * The WeChat activity list (getWxMsgList); each entry opens HomeWxHuodongActivity.
 */
public class HomeWxResponse {

    /** One activity: its id, the page's URL and title. */
    public static class WxListEntity implements Serializable {
        private String wxMsgID;
        private String wxMsgUrl;
        private String wxMsgPageTitle;

        public String getWxMsgID() {
            return wxMsgID;
        }

        public String getWxMsgUrl() {
            return wxMsgUrl;
        }

        public String getWxMsgPageTitle() {
            return wxMsgPageTitle;
        }
    }
}
