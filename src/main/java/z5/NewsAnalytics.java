/*
 * A process-wide singleton that only logs. trackPageView remembers the URL that the share and stop
 * messages mention, and start records the time that stop measures from.
 */
package z5;

import android.content.Context;

import tools.Logger;

/**
 * The news analytics ("MaidianSDK"): a page view with its time on the page, and shares; kept on the device.
 */
public class NewsAnalytics {
    private static volatile NewsAnalytics instance;
    private String pageUrl;
    private long startTime;
    public int shareCount;

    public static NewsAnalytics getInstance(Context context) {
        // Double-checked locking; the volatile field ensures other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (NewsAnalytics.class) {
                if (instance == null) {
                    instance = new NewsAnalytics();
                }
            }
        }
        return instance;
    }

    public void trackPageView(String userId, String newsId, String newsTitle, String columnName, String columnId, String url, String organizationId) {
        pageUrl = url;
        Logger.info("NewsAnalytics", "page view " + url + " user " + userId + " column " + columnId + " org " + organizationId);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void onShare() {
        // The count covers all pages; trackPageView does not reset it.
        shareCount++;
        Logger.info("NewsAnalytics", "share " + pageUrl);
    }

    public void stop() {
        // If start was never called, startTime is 0 and the logged duration equals the current
        // epoch milliseconds.
        Logger.info("NewsAnalytics", "left " + pageUrl + " after " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
