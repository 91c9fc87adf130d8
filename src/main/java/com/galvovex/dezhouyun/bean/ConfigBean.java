/*
 * Holds the whole app configuration as public fields that are filled by name from the config file,
 * so each field name must match its key exactly, including mixed casing such as OverallSetting or
 * thirdParam. Every group and nested group is created where it is declared. A group missing from
 * the file is therefore still a non-null object, and readers can chain into nested groups such as
 * OverallSetting.MaidianSDK or UserCenterSetting.UserLeftSetting.home_left_name without null
 * checks. Boolean fields start false and int or long fields start 0 unless they are given a value
 * here.
 */
package com.galvovex.dezhouyun.bean;

/**
 * The app's config (assets/config.json), read by ReaderApplication.
 * Each setting group is a public object; a group or value missing from the file keeps the default here.
 */
public class ConfigBean {
    /**
     * There is no initializer, so this is null when the file leaves it out.
     */
    public String serverUrl;

    public OverallSettingBean OverallSetting = new OverallSettingBean();
    public FenceSettingBean FenceSetting = new FenceSettingBean();
    public ShareSettingBean ShareSetting = new ShareSettingBean();
    public DetailsSettingBean DetailsSetting = new DetailsSettingBean();
    public EngineerSettingBean EngineerSetting = new EngineerSettingBean();
    public ListFunctionSettingBean ListFunctionSetting = new ListFunctionSettingBean();
    public TopOldSettingBean TopOldSetting = new TopOldSettingBean();
    public UserCenterSettingBean UserCenterSetting = new UserCenterSettingBean();
    public ThirdParamBean thirdParam = new ThirdParamBean();

    public static class OverallSettingBean {
        /**
         * This is a hex color string kept as text; code that uses it has to parse it.
         */
        public String theme_color = "#C62828";
        public String scoreMallUnit = "";
        public boolean open_location_permission;
        /**
         * These nested groups exist even when OverallSetting is absent, so their flags are false
         * and the organization id is empty by default.
         */
        public MaidianSDKBean MaidianSDK = new MaidianSDKBean();
        public ArSDKBean ArSDK = new ArSDKBean();
    }

    public static class MaidianSDKBean {
        public boolean use_news_analytics;
        public String news_analytics_organization_id = "";
        public boolean isOpenForce;
    }

    public static class ArSDKBean {
        public boolean use_ar;
    }

    public static class FenceSettingBean {
        public boolean isOpeanMonitorReturnHome;
        public long MonitorReturnHomePageTime;
        public boolean isScroll;
        public boolean fendou_list_ui;
        public boolean open_pingxiang_h5_wx_authorize;
        public JrnshSettingBean jrnshSetting = new JrnshSettingBean();
    }

    public static class JrnshSettingBean {
        public boolean open_jrnsh_config;
    }

    public static class ShareSettingBean {
        /**
         * This is one of the few flags that starts true, so a config file must set it to false
         * explicitly to hide the button.
         */
        public boolean link_right_share_btn = true;
        public String link_share_content = "";
        /**
         * This is an int priority that is 0 when the key is missing.
         */
        public int share_abs_content_priority;
        public boolean webview_title_type;
    }

    public static class DetailsSettingBean {
        /**
         * This is held as text rather than a boolean, with a default of "1", so readers compare
         * strings.
         */
        public String isShowDiscussCount = "1";
        public boolean isOpenNotLoggedInCommitComment;
        public boolean news_details_every_add_count;
        /** Comments closed on every article. */
        public boolean isCloseAllComment;
    }

    public static class EngineerSettingBean {
        public String appVersion = "1.0.0";
        /**
         * This starts true, so the header stays on unless the file sets it to false.
         */
        public boolean addWebviewRefererHeader = true;
    }

    public static class ListFunctionSettingBean {
        public boolean isAutoCheckLocationColumn;
    }

    public static class TopOldSettingBean {
        /**
         * This is a hex color string; the toolbar header flag below is also text, with a default
         * of "0".
         */
        public String toolbar_bg = "#FFFFFF";
        public TopOldSettingListBean TopOldSettingList = new TopOldSettingListBean();
    }

    public static class TopOldSettingListBean {
        public String isShowToolsBarHeader = "0";
    }

    public static class UserCenterSettingBean {
        public boolean isMustBingPhone;
        public boolean isShowQQLogin;
        public boolean isShowWeiXinLogin;
        public boolean isShowWeiBoLogin;
        public boolean isShowFacebook;
        public String custom_jifen_link_url = "";
        public UserLeftSettingBean UserLeftSetting = new UserLeftSettingBean();
    }

    /** The side-menu entry names; a clicked entry is matched against these names. */
    public static class UserLeftSettingBean {
        /**
         * Each name starts empty, and a clicked entry is matched against it. An entry with no
         * configured name can therefore match only a clicked name that is also empty.
         */
        public String navigation_left_wodejifen = "";
        public String navigation_left_jubao = "";
        public String navigation_left_zhanneixin = "";
        public String interaction_my_msg = "";
        public String navigation_left_jifen = "";
        public String youZanLeftName = "";
        public String navigation_left_active = "";
        public String navigation_left_comment = "";
        public String navigation_left_collect = "";
        public String navigation_left_search = "";
        public String navigation_left_pager = "";
        public String navigation_left_baoliao = "";
        public String navigation_left_setting = "";
        public String navigation_left_about = "";
        public String navigation_left_qrc_scan = "";
        public String navigation_left_yaoqing = "";
        public String navigation_left_block = "";
        public HomeLeftNameBean home_left_name = new HomeLeftNameBean();
    }

    /** Side-menu entries, each "name,iconKey,show,order"; the last three are optional. */
    public static class HomeLeftNameBean {
        /**
         * As a worked case, "Search,search,1,3" split on commas gives name Search, icon key
         * search, show 1 and order 3, while a plain "Search" gives only the name.
         */
        public String home_left_zhanneixin = "";
        public String home_left_jifenshangcheng = "";
        public String home_left_youzanshangcheng = "";
        public String home_left_active = "";
        public String home_left_zhuanjifen = "";
        public String home_left_comment = "";
        public String home_left_collect = "";
        public String home_left_search = "";
        public String home_left_paper = "";
        public String home_left_baoliao = "";
        public String home_left_setting = "";
        public String home_left_qrscan = "";
        /**
         * Unlike its empty-string siblings, this one has no initializer, so it is null when the
         * file omits it; home_left_jubao and home_left_block behave the same way.
         */
        public String home_left_about_we;
        public String home_left_yaoqing = "";
        public String home_left_jubao;
        public String home_left_block;
    }

    public static class ThirdParamBean {
        public WechatBean wechat = new WechatBean();
    }

    public static class WechatBean {
        /**
         * The WeChat ids start empty, so a file without thirdParam yields empty strings, never
         * null.
         */
        public String appId = "";
        public String wxAppTemplateId = "";
    }

    /** The home screen's columns, in tab order. */
    public NewsColumnSettingBean NewsColumnSetting = new NewsColumnSettingBean();

    public static class NewsColumnSettingBean {
        /**
         * The list starts empty, so a file without this group yields zero columns rather than a
         * null list.
         */
        public java.util.List<NewsColumnBean> columns = new java.util.ArrayList<>();
    }

    /**
     * A home column: its id, its name, and its style ("news": the column's news list; "web": the page at
     * url, a Youzan shop when isYouZan is 1).
     */
    public static class NewsColumnBean {
        /**
         * The id, name and url have no initializer and are null when missing.
         */
        public String columnId;
        public String columnName;
        /**
         * A column that gives no style is treated as "news".
         */
        public String columnStyle = "news";
        public String url;
        /**
         * This is 0 when missing, which is not the value 1 that marks a Youzan shop.
         */
        public int isYouZan;
    }

    /** The home screen's Services tab: a web column. */
    public NewsColumnBean ServiceColumnSetting = new NewsColumnBean();
}
