package com.galvovex.dezhouyun.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.bean.Column;
import com.galvovex.dezhouyun.widget.NewShareAlertDialogRecyclerview;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import u6.ShareManager;
import y9.ToastUtils;

/**
 * String, URL and signing helpers.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Shares what a page asks (xkyapp://appShare?title=&content=&imgUrl=&url=&type=, or a plain
     * link): through the platform of the share type given (or the URL's "type"), else through the
     * share dialog of the web view's screen.
     */
    public static void handleShare(Context context, String type, String url, com.tencent.smtt.sdk.WebView webView) {
        shareFromParams(webView != null ? webView.getContext() : context, type, url, null, null, null, null, null);
    }

    /** handleShare of a system web view's page, with the screen's own share values as defaults. */
    public static void shareFromUrl(Context context, String subtitle, String image, String url, android.webkit.WebView webView,
                                    Column column, String title, String content, String shareId) {
        shareFromParams(webView != null ? webView.getContext() : context, null, url, title,
                isEmpty(content) ? subtitle : content, image, column, shareId);
    }

    private static void shareFromParams(Context host, String type, String url, String title, String content, String image,
                                        Column column, String newsId) {
        if (host == null || isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        boolean appShare = url.contains("appShare?");
        if (appShare) {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        String link = firstOf(params.get("url"), params.get("shareUrl"), params.get("link"), appShare ? "" : url);
        String shareTitle = firstOf(params.get("title"), title, host.getString(R.string.app_name));
        String shareContent = firstOf(params.get("content"), params.get("desc"), content, "");
        String shareImage = firstOf(params.get("imgUrl"), params.get("imageUrl"), image, "");
        String chosen = !isEmpty(type) && !"0".equals(type) ? type : params.get("type");
        Platform platform = ShareManager.getPlatform(chosen);
        if ("8".equals(chosen)) {
            ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(shareTitle, link));
            ToastUtils.show(host.getString(R.string.share_link_copied));
        } else if (platform != null) {
            ShareManager shareManager = ShareManager.getInstance(host);
            shareManager.setParams(shareTitle, newsId, "0", "4");
            shareManager.setDisplayTips(true, "");
            shareManager.share(shareContent, shareTitle, "", shareImage, link, platform, newsId, null);
        } else if (host instanceof Activity) {
            NewShareAlertDialogRecyclerview dialog = new NewShareAlertDialogRecyclerview(host, shareTitle,
                    column != null ? column.columnId : -1, "", shareContent, "0", "-1",
                    shareImage, link, newsId, newsId, null, null);
            dialog.initShare((Activity) host, false, 12);
            dialog.setShareType("4");
            dialog.setupViews();
            dialog.initListeners();
            dialog.show();
        }
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (!isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
