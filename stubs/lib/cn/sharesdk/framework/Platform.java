/*
 * Stand-in for MobTech ShareSDK's cn.sharesdk.framework.Platform (not served here): a share
 * platform that answers as an installed client on which no account is authorised. share()
 * records what was shared (ShareSDK.getSharedRecords) and answers onComplete; authorize() and
 * showUser() answer onComplete with the profile the run sets for the platform (ShareSDK.getProfile),
 * onCancel when none is set; isClientValid says installed unless the run sets "<name>.installed=false".
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        ShareSDK.record(this, params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void authorize() {
        answerWithProfile(ACTION_AUTHORIZING);
    }

    /** Authorises when needed and fetches the user's profile (user: null for the own one). */
    public void showUser(String user) {
        // The user argument is ignored here and the run's profile for this platform always
        // answers, whereas ShareSDK fetches the profile of the user it is given.
        answerWithProfile(ACTION_USER_INFOR);
    }

    private void answerWithProfile(int action) {
        HashMap<String, Object> profile = ShareSDK.getProfile(getName());
        for (String key : profile.keySet()) {
            db.put(key, String.valueOf(profile.get(key)));
        }
        if (listener == null) {
            return;
        }
        if (profile.isEmpty()) {
            listener.onCancel(this, action);
        } else {
            listener.onComplete(this, action, profile);
        }
    }

    /** Forgets the authorised account (removeCookie: its web login too). */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Whether to authorise in a web page instead of the platform's client. */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        // This stays false even after authorize() has filled the db, unlike ShareSDK, where an
        // authorised account makes it true.
        return false;
    }

    public boolean isClientValid() {
        // The answer comes from the run's settings here, not from checking whether the platform's
        // app is on the device as ShareSDK does.
        return ShareSDK.isInstalled(getName());
    }

    public void isClientValid(ShareSDKCallback callback) {
        if (callback != null) {
            callback.onCallback(isClientValid());
        }
    }

    public PlatformDb getDb() {
        return db;
    }

    /** What one share carries. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setText(String text) { values.put("text", text); }
        public void setTitle(String title) { values.put("title", title); }
        public String getTitle() { return (String) values.get("title"); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public void setUrl(String url) { values.put("url", url); }
        public String getUrl() { return (String) values.get("url"); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
    }
}
