/*
 * Exposes two JavaScript-callable methods. Each re-posts its work to the activity's UI thread,
 * because WebView invokes them on a background thread; the activity does the actual work.
 */
package y5;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galvovex.dezhouyun.home.ui.HomeInviteCodeWebViewActivity;

/**
 * The my-points page's JavaScript object "myScoreTask": the page calls back to open the points mall.
 */
public class ScoreTaskBridge {
    private final HomeInviteCodeWebViewActivity activity;

    /** webView: the page, not needed by these callbacks (may be null). */
    public ScoreTaskBridge(HomeInviteCodeWebViewActivity activity, WebView webView) {
        this.activity = activity;
    }

    /** Opens the points mall at mallUrl. */
    @JavascriptInterface
    public void getHomeMallUrl(final String mallUrl) {
        // runOnUiThread runs the task at once if already on the UI thread, otherwise it queues it.
        // The page's mallUrl is passed on unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getHomeMallUrl(mallUrl);
            }
        });
    }

    /** The page asks for the points mall's link. */
    @JavascriptInterface
    public void getMalllUrlInfo() {
        // Has no arguments; the activity decides how to answer the page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getMalllUrlInfo();
            }
        });
    }
}
