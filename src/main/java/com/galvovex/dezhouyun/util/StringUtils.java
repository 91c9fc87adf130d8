/*
 * Static helpers with no shared state, covering text tests, query encoding and parsing, page
 * sharing and login-related server calls. handleShare and shareFromUrl both feed shareFromParams,
 * which merges an appShare URL's query values with the caller's defaults. It then copies the link,
 * shares straight to a platform or opens the share dialog. encodeParams builds request URLs and
 * form bodies, and getUrlParams reads queries back. loadAuthRedirectUrl calls the server through
 * encodeParams and reports through the caller's callback.
 */
package com.galvovex.dezhouyun.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.bean.Column;
import com.galvovex.dezhouyun.widget.NewShareAlertDialogRecyclerview;

import cn.sharesdk.framework.Platform;
import u6.ShareManager;
import y9.ToastUtils;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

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
        // Only type and url go through, so title, content and image come from the URL's query or
        // from defaults; the web view's context is preferred so the dialog can open over its
        // screen.
        shareFromParams(webView != null ? webView.getContext() : context, type, url, null, null, null, null, null);
    }

    /** handleShare of a system web view's page, with the screen's own share values as defaults. */
    public static void shareFromUrl(Context context, String subtitle, String image, String url, android.webkit.WebView webView,
                                    Column column, String title, String content, String shareId) {
        // type is null here, so only the URL's own type can pick a platform; subtitle stands in
        // for content only when content is empty.
        shareFromParams(webView != null ? webView.getContext() : context, null, url, title,
                isEmpty(content) ? subtitle : content, image, column, shareId);
    }

    private static void shareFromParams(Context host, String type, String url, String title, String content, String image,
                                        Column column, String newsId) {
        if (host == null || isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Only a URL containing "appShare?" is read for parameters; any other URL is shared as its
        // own link, with the caller's values.
        boolean appShare = url.contains("appShare?");
        if (appShare) {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                // getQueryParameter decodes each value and, for a name given twice, returns the
                // first one.
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // firstOf takes the first non-empty value in order. An appShare URL without url, shareUrl
        // or link gives an empty link, while a plain URL is its own link. The title falls back to
        // the app's name.
        String link = firstOf(params.get("url"), params.get("shareUrl"), params.get("link"), appShare ? "" : url);
        String shareTitle = firstOf(params.get("title"), title, host.getString(R.string.app_name));
        String shareContent = firstOf(params.get("content"), params.get("desc"), content, "");
        String shareImage = firstOf(params.get("imgUrl"), params.get("imageUrl"), image, "");
        // An explicit type wins unless it is empty or "0"; then the URL's type parameter is used,
        // which may be null.
        String chosen = !isEmpty(type) && !"0".equals(type) ? type : params.get("type");
        Platform platform = ShareManager.getPlatform(chosen);
        // Type "8" is tested before platform, so it copies the link (labelled with the title) and
        // shows a toast even if getPlatform also returns a platform for it.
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

    /**
     * Null and "" both count as missing, and with every value missing the result is "", never
     * null.
     */
    private static String firstOf(String... values) {
        for (String value : values) {
            if (!isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /** The signing key of an API: the token followed by the API path (one '/' between them). */
    public static String joinPath(String token, String path) {
        // One slash is dropped when both sides have one, so "a/" and "/b" give "a/b"; none is
        // added otherwise, so "a" and "b" give "ab". A null token or path throws.
        return token.endsWith("/") && path.startsWith("/") ? token + path.substring(1) : token + path;
    }

    /**
     * URL-encodes (UTF-8, space as %20) each query value of url and appends params as encoded
     * name=value pairs; with no url the result is the pairs alone (a form body). A null value
     * becomes "null".
     */
    public static String encodeParams(String url, Map params) {
        StringBuilder out = new StringBuilder();
        if (url != null) {
            int query = url.indexOf('?');
            out.append(query < 0 ? url : url.substring(0, query));
            if (query >= 0) {
                String separator = "?";
                // Each pair splits at its first '='. Names are kept as they are, and a pair
                // without '=' is copied unencoded. Values that are already encoded are encoded
                // again, so "%20" becomes "%2520".
                for (String pair : url.substring(query + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    out.append(separator).append(eq < 0 ? pair : pair.substring(0, eq + 1) + encode(pair.substring(eq + 1)));
                    separator = "&";
                }
            }
        }
        if (params != null) {
            // The first param is led by "?" when url has no query, by "&" when it has one, and by
            // nothing when url is null; e.g. url "p?a=b c" with {x: 1} gives "p?a=b%20c&x=1".
            // Pairs follow the map's iteration order.
            String separator = url == null ? "" : url.indexOf('?') < 0 ? "?" : "&";
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                out.append(separator).append(encode(String.valueOf(e.getKey()))).append('=').append(encode(String.valueOf(e.getValue())));
                separator = "&";
            }
        }
        return out.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder writes a space as '+' and a literal '+' as %2B, so this replace only
            // touches spaces: "a b+" becomes "a%20b%2B".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The query parameters of a URL (or of a bare query text), values URL-decoded ('+' kept). */
    public static HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (isEmpty(url)) {
            return params;
        }
        // Text after the first '?' is the query, and text without '?' is taken as the query
        // itself, so "a=1&b=2" parses too.
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' and pairs with an empty name such as "=x"; a name
            // given twice keeps its last value, so "a=1&a=2" gives 2.
            if (eq > 0) {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** One value of a query text such as "str=abc&x=1", or null. */
    public static String getParamValue(String query, String key) {
        return getUrlParams(query).get(key);
    }

    /** The answer text of a signed call: the backend answers plain JSON, which is returned as is. */
    public static String decodeResponse(String nonce, String deviceID, String body) {
        return body;
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, and a negative byte prints its low eight
            // bits (-1 as ff), so the result is always 32 characters; text must not be null.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, text of only white space counts: " " is blank but not empty.
        return s == null || s.trim().length() == 0;
    }

    /** Whether a page title is no title but a web address (http or https). */
    public static boolean isInvalidTitle(String title) {
        return title != null && (title.startsWith("http://") || title.startsWith("https://"));
    }

    /** Whether the web view shows its error page instead of a loaded one. */
    public static boolean isErrorPage(String url) {
        return url != null && (url.startsWith("about:") || url.startsWith("chrome-error://") || url.startsWith("data:text/html"));
    }

    /** Vote pages (h5vote, newaircloud), shared whatever the screen was opened with. */
    public static boolean isSpecialUrl(String url) {
        // A substring test, so either word anywhere in the URL, query included, matches.
        return url != null && (url.contains("h5vote") || url.contains("newaircloud"));
    }

    /** Pages of the forum host (hylt) that read the account's nac_h5_cookie. */
    public static boolean needsCookieSync(String url) {
        return url != null && url.contains("hylt");
    }

    /** Whether a URL is another app's (an unknown scheme "name://"), to be opened by that app. */
    public static boolean shouldOpenExternally(String url) {
        if (url == null || !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return false;
        }
        String scheme = url.substring(0, url.indexOf("://")).toLowerCase();
        return !java.util.Arrays.asList("http", "https", "file", "ftp", "javascript", "about", "data", "blob",
                "xkyapp", "xkyvote", "goappreciate", "checkuserlogin", "jointopicdiscuss").contains(scheme);
    }

    /** The query text of a URL (after '?'), or "". */
    public static String getUrlQuery(String url) {
        return url == null || !url.contains("?") ? "" : url.substring(url.indexOf('?') + 1);
    }

    /** Whether a server text is missing: null, blank or "null". */
    public static boolean isNull(String s) {
        // Only the exact lowercase text "null" is treated as missing: " null " and "NULL" are not.
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    /** A server text for display: its HTML entities and tags resolved ("" for none). */
    public static CharSequence formatText(String text, Context context) {
        // toString drops the styling that fromHtml built from the tags, leaving only the plain
        // text.
        return isNull(text) ? "" : android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static void setText(Context context, android.widget.TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    /** Pages opened with the logged-in account's address (marked xky_auth=1), see loadAuthRedirectUrl. */
    public static boolean isAuthRedirectUrl(String url) {
        // This marker and the two below are plain substring tests, so they match anywhere in the
        // URL, fragment included.
        return url != null && url.contains("xky_auth=1");
    }

    /** Pages without the share button (marked xky_share=0). */
    public static boolean isNoShareUrl(String url) {
        return url != null && url.contains("xky_share=0");
    }

    /** Pages showing the account (the forum host's, as needsCookieSync): loaded again on login and logout. */
    public static boolean isLoginRefreshUrl(String url) {
        return needsCookieSync(url);
    }

    /** Pages with their own back button (marked xky_hideback=1). */
    public static boolean isHideBackUrl(String url) {
        return url != null && url.contains("xky_hideback=1");
    }

    /**
     * Asks the server (getAuthRedirectUrl) for the address of the page url for the logged-in account;
     * the address goes to onSuccess, the server's message to onFailure.
     */
    public static void loadAuthRedirectUrl(String url, Activity activity, boolean showLoading, final callback.ResponseCallback callback) {
        // encodeParams encodes both values into the query; a user map without "uid" puts the text
        // "null" there, as String.valueOf turns the null into it.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("uid", com.galvovex.dezhouyun.common.AccountInfoHelper.getUserInfo().get("uid"));
        network.HttpClient.getInstance().get(encodeParams(u6.ServerConfig.getInstance().getBaseUrl() + "/api/getAuthRedirectUrl", params), new callback.ResponseCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Object body) {
                org.json.JSONObject answer;
                try {
                    // The body is cast to String, and an answer that is not a JSON object goes to
                    // onFailure with the parser's message.
                    answer = new org.json.JSONObject((String) body);
                } catch (org.json.JSONException e) {
                    callback.onFailure(e.getMessage());
                    return;
                }
                // Both a true success and a non-empty url are needed. Success true with url ""
                // goes to onFailure with msg, which is "" when the answer has none.
                if (answer.optBoolean("success") && !isEmpty(answer.optString("url"))) {
                    callback.onSuccess(answer.optString("url"));
                } else {
                    callback.onFailure(answer.optString("msg"));
                }
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Whether the user must log in before going on (from: the asking screen); when so and redirect,
     * opens the login screen to come back after it. callback, when given, gets the answer too.
     */
    public static boolean needsLoginRedirect(String from, Activity activity, boolean redirect, callback.ResponseCallback<Boolean> callback) {
        // Either a false AppConfig flag or no loaded account means login is needed, so a true flag
        // without an account still needs it.
        boolean needsLogin = !g5.AppConfig.isLoggedIn || com.galvovex.dezhouyun.ReaderApplication.getInstace().getAccountInfo() == null;
        if (needsLogin && redirect) {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putBoolean("isRedirectLogin", true);
            new i6.LoginNavigator(activity, activity, bundle);
        }
        // The callback gets onSuccess with the same value before the method returns; onStart is
        // never called.
        if (callback != null) {
            callback.onSuccess(needsLogin);
        }
        return needsLogin;
    }

    /** The title a comment is about, URL-encoded (UTF-8) for the commit; "" for none. */
    public static String encodeTopic(String topic) {
        try {
            // Unlike the private encode, spaces stay '+' here: "a b" becomes "a+b".
            return topic == null ? "" : java.net.URLEncoder.encode(topic, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return topic;
        }
    }

    /** A count as shown under a button: as is below 10000, else in ten thousands ("1.2w"). */
    public static String formatCount(int count) {
        // From 10000 up, the count is divided by 10000 and printed with one decimal: 12345 gives
        // "1.2w", 15000 gives "1.5w" and 99999 gives "10.0w". Negative counts stay as they are.
        return count < 10000 ? String.valueOf(count) : String.format(java.util.Locale.US, "%.1fw", count / 10000f);
    }

    /** length random letters and digits. */
    public static String randomString(int length) {
        // A length of 0 or less gives "".
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder out = new StringBuilder();
        java.util.Random random = new java.util.Random();
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt(random.nextInt(chars.length())));
        }
        return out.toString();
    }

    /** The text on one line: trimmed, each run of white space (line breaks too) made one space. */
    public static String normalize(String text) {
        // Trims, then makes each inner run of white space one space: " a\n\n b " becomes "a b".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
