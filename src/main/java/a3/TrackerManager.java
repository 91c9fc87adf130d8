/*
 * Receives filled TrackerEvent objects, with one method for each tracked action: praise or
 * collect.
 */
package a3;

/**
 * The analytics SDK's tracker (ReaderApplication.trackerManager); null when the app runs without one.
 */
public interface TrackerManager {
    void trackPraise(TrackerEvent event);

    void trackCollect(TrackerEvent event);
}
