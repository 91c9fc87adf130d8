/*
 * Screen-side actions behind the page's store_app bridge. Each method that needs the WebView the
 * call came from receives it.
 */
package bridge;

import com.tencent.smtt.sdk.WebView;

/**
 * What the "store_app" JavaScript bridge of a web page asks the screen to do.
 */
public interface StoreJsListener {
    void showShareDialog(String title, String link, String description, String picUrl);

    void checkIsLogin(WebView webView);

    void setBottomColumnsVisiable(WebView webView, boolean visiable);

    void setTitleVisiable(WebView webView, boolean visiable, String origin);

    void webviewGoBack(WebView webView);

    /**
     * windowsBack and onWebViewReady have empty defaults, so a screen implements them only when it
     * needs them.
     */
    default void windowsBack(WebView webView) {
    }

    default void onWebViewReady(WebView webView) {
    }
}
