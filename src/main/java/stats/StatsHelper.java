/*
 * A process-wide singleton created lazily with double-checked locking. Its reportShare only writes
 * the share's news id, title and types to the app log under the "StatsHelper" tag.
 */
package stats;

import android.content.Context;

import tools.Logger;

/**
 * Counts of what the user does on the web pages (shares), kept on the device.
 */
public class StatsHelper {
    /**
     * volatile ensures that the unsynchronized first null check sees a fully constructed instance.
     */
    private static volatile StatsHelper instance;

    /**
     * The context is not used, and every caller receives the same object.
     */
    public static StatsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsHelper.class) {
                if (instance == null) {
                    instance = new StatsHelper();
                }
            }
        }
        return instance;
    }

    public void reportShare(String title, String newsId, String articleType, String shareType) {
        Logger.info("StatsHelper", "share " + newsId + " " + title + " type " + articleType + "/" + shareType);
    }
}
