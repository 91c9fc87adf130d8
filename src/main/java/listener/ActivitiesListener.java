/*
 * Callbacks a screen implements to follow its web page: title and URL changes, load completion, a
 * permission check for a file, and a submit result.
 */
package listener;

import com.tencent.smtt.sdk.WebView;

/**
 * What a web page asks of its screen through the page's bridge, and what its web client reports.
 */
public interface ActivitiesListener {
    void onTopTitleChanged(WebView webView, int setTitleLeft, String title);

    void onUrlChanged(String url);

    void onPageLoaded(String url);

    void onCheckWritePermissions(String fileType, String fileId);

    void onSubmitSuccess(boolean isSuccess);
}
