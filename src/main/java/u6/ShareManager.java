/*
 * A lazily built process-wide singleton that shares a web page through one ShareSDK Platform.
 * Callers pick a platform with getPlatform from the page's share-type code and may set report
 * parameters and toast options. They then call share, which fills ShareParams, installs a listener
 * and starts the share. The listener logs success, toasts when enabled and forwards each outcome
 * to the caller's listener. The values from setParams and setDisplayTips are shared fields read
 * when a share finishes, so they carry over to later shares until changed again.
 */
package u6;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import tools.Logger;
import y9.ToastUtils;

/**
 * Shares a web page (text, title, picture, link) through one ShareSDK platform.
 */
public class ShareManager {
    private static volatile ShareManager instance;
    /**
     * Kept only for the success log; setParams does not store the title or articleType it
     * receives.
     */
    private String newsId;
    private String shareType;
    /**
     * Stays off until setDisplayTips(true, ...) is called, and keeps its last value across shares.
     */
    private boolean displayTips;
    private String tips;

    private ShareManager(Context context) {
    }

    /**
     * Only the context from the first call reaches the constructor, and later calls' contexts are
     * ignored.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    /** What is shared, for the share's report: its title, news id, article type and share type. */
    public void setParams(String title, String newsId, String articleType, String shareType) {
        this.newsId = newsId;
        this.shareType = shareType;
    }

    /** Whether to toast the share's outcome; a non-empty tips replaces the success text. */
    public void setDisplayTips(boolean displayTips, String tips) {
        this.displayTips = displayTips;
        this.tips = tips;
    }

    public void share(String text, String title, String imagePath, String imageUrl, String url,
                      Platform platform, String newsId, final PlatformActionListener listener) {
        // A null platform, such as getPlatform's result for type "8", means nothing is shared and
        // no listener is called.
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setText(text);
        params.setTitle(title);
        // url is set as both the title link and the page link, so platforms that read either one
        // get the same address.
        params.setTitleUrl(url);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        params.setImagePath(imagePath);
        // This replaces any listener the platform already had. The callbacks read newsId,
        // shareType, displayTips and tips when they fire, not when share was called.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                // This logs the field set by setParams, not the share argument of the same name.
                Logger.info("ShareManager", "shared " + ShareManager.this.newsId + " type " + shareType + " on " + p.getName());
                if (displayTips) {
                    // A null or empty tips falls back to the default success text.
                    ToastUtils.show(tips != null && tips.length() > 0 ? tips : "分享成功");
                }
                // The caller's listener may be null. When present, it hears every outcome after
                // the toast.
                if (listener != null) {
                    listener.onComplete(p, action, res);
                }
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                if (displayTips) {
                    ToastUtils.show("分享失败");
                }
                if (listener != null) {
                    listener.onError(p, action, t);
                }
            }

            @Override
            public void onCancel(Platform p, int action) {
                if (displayTips) {
                    ToastUtils.show("取消分享");
                }
                if (listener != null) {
                    listener.onCancel(p, action);
                }
            }
        });
        platform.share(params);
    }

    /**
     * The platform of a web page's share type: 1 moments, 2 WeChat, 3 Weibo, 4 QZone, 5 QQ, 6 email,
     * 7 text message; null for any other (8 is copying the link).
     */
    public static Platform getPlatform(String type) {
        if (type == null) {
            return null;
        }
        // Matching is on exact strings: "1" gives WechatMoments, while " 1" or "01" give null.
        switch (type) {
            case "1":
                return new WechatMoments();
            case "2":
                return new Wechat();
            case "3":
                return new SinaWeibo();
            case "4":
                return new QZone();
            case "5":
                return new QQ();
            case "6":
                return new Email();
            case "7":
                return new ShortMessage();
            default:
                return null;
        }
    }
}
