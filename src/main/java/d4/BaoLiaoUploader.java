/*
 * Holds one process-wide upload flag in an eagerly created singleton; volatile makes a write on
 * one thread visible to readers on other threads.
 */
package d4;

/**
 * The news tip-off (baoliao) upload: whether one is still being sent.
 */
public class BaoLiaoUploader {
    private static final BaoLiaoUploader instance = new BaoLiaoUploader();

    /** True while a tip-off is being uploaded; a new one waits until it is done. */
    public volatile boolean isUploading;

    public static BaoLiaoUploader getInstance() {
        return instance;
    }
}
