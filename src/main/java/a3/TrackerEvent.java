/*
 * Holds the fields of one tracked article event. The setters only store values, and a
 * TrackerManager's trackPraise or trackCollect receives the filled event.
 */
package a3;

/**
 * An analytics event about an article: its title, column, link and id, and for a collect whether it was collected.
 */
public class TrackerEvent {
    private String title;
    private String column;
    private String url;
    private String newsId;
    /**
     * Used for a collect event; it stays false unless setCollect is called.
     */
    private boolean collect;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
