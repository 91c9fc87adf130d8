/*
 * Stand-in for MobTech ShareSDK's cn.sharesdk.framework.Platform (not served here): a share
 * platform that answers as an installed client on which no account is authorised. share()
 * records what was shared (ShareSDK.getSharedRecords) and answers onComplete; authorize()
 * answers onCancel; isClientValid says installed.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void share(ShareParams params) {
        ShareSDK.record(this, params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void authorize() {
        if (listener != null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
        }
    }

    public boolean isAuthValid() {
        return false;
    }

    public boolean isClientValid() {
        return true;
    }

    public void isClientValid(ShareSDKCallback callback) {
        if (callback != null) {
            callback.onCallback(Boolean.TRUE);
        }
    }

    public PlatformDb getDb() {
        return db;
    }

    /** What one share carries. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setText(String text) { values.put("text", text); }
        public String getText() { return (String) values.get("text"); }
        public void setTitle(String title) { values.put("title", title); }
        public String getTitle() { return (String) values.get("title"); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public String getTitleUrl() { return (String) values.get("titleUrl"); }
        public void setUrl(String url) { values.put("url", url); }
        public String getUrl() { return (String) values.get("url"); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public String getImageUrl() { return (String) values.get("imageUrl"); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public String getImagePath() { return (String) values.get("imagePath"); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
    }
}
