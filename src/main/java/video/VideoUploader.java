/*
 * Runs one video upload on a background thread. start copies the source to outputPath and reports
 * the percent copied. It then uploads that copy through HttpClient and records the returned URL in
 * private SharedPreferences, keyed by path and size. When shouldReuseCache returns true and a URL
 * is already stored under that key, the copy and upload are skipped. The running flag stops start
 * from launching a second thread until the first finishes or until prepare or onUploadFailed
 * clears it; onUploadFailed also deletes the output file and the stored URL.
 */
package video;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import network.HttpClient;
import tools.Logger;

/**
 * Uploads one picked video: prepares it at outputPath (compress step), then stores it in the
 * object store (upload step), and tells the result with the stored URL. A video uploaded before
 * (remembered under cachePrefix) gives its URL again when shouldReuseCache() says so.
 */
public abstract class VideoUploader {
    public String sourcePath;
    public String outputPath;
    private final Context context;
    private final String cachePrefix;
    private CompressProgressListener compressProgressListener;
    private UploadProgressListener uploadProgressListener;
    private UploadResultListener uploadResultListener;
    /**
     * Volatile because the worker thread clears it while start reads it on the caller's thread.
     */
    private volatile boolean running;

    public interface CompressProgressListener {
        void onProgress(int progress);
    }

    public interface UploadProgressListener {
        void onProgress(long progress);
    }

    public interface UploadResultListener {
        void onResult(boolean isSuccess, String videoUrl);
    }

    public VideoUploader(Context context, String sourcePath, String outputPath, String cachePrefix) {
        // Only the application context is kept, so a running upload does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.cachePrefix = cachePrefix;
    }

    /** Whether a video uploaded before is not uploaded again. */
    public abstract boolean shouldReuseCache();

    public void setOnCompressProgressListener(CompressProgressListener listener) {
        compressProgressListener = listener;
    }

    public void setOnUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
    }

    public void setOnUploadResultListener(UploadResultListener listener) {
        uploadResultListener = listener;
    }

    /** Made ready for a new start (after a run or with new paths). */
    public void prepare() {
        running = false;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // The paths are captured before the thread starts, so changing sourcePath or outputPath
        // afterwards does not affect this run.
        final String source = sourcePath;
        final String output = outputPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    // url stays null on an IOException, which becomes isSuccess false below.
                    url = upload(source, output);
                } catch (IOException e) {
                    Logger.info("VideoUploader", "upload failed: " + e.getMessage());
                }
                // The flag is cleared before the listener runs, so the listener may call start
                // again. The listener is called on this worker thread, not on the main thread.
                running = false;
                if (uploadResultListener != null) {
                    uploadResultListener.onResult(url != null, url);
                }
            }
        }).start();
    }

    /** After a failed upload: drops the prepared file and the remembered upload. */
    public void onUploadFailed() {
        running = false;
        if (outputPath != null) {
            new File(outputPath).delete();
        }
        // Removes the entry for the source's current path and size, so the next start uploads
        // again even when reuse is allowed.
        prefs().edit().remove(cacheKey(sourcePath)).apply();
    }

    private String upload(String source, String output) throws IOException {
        File sourceFile = new File(source);
        String key = cacheKey(source);
        String cached = prefs().getString(key, null);
        // The stored URL is read every time but returned only when reuse is allowed; with reuse
        // false, the copy and upload run and overwrite the entry.
        if (shouldReuseCache() && cached != null) {
            return cached;
        }
        copy(sourceFile, new File(output));
        if (uploadProgressListener != null) {
            // Upload progress is reported only as 0 before the blocking uploadFile call and 100
            // after it.
            uploadProgressListener.onProgress(0);
        }
        String url = HttpClient.getInstance().uploadFile("activity", "video", new File(output));
        if (uploadProgressListener != null) {
            uploadProgressListener.onProgress(100);
        }
        prefs().edit().putString(key, url).apply();
        return url;
    }

    private void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Kept at least 1 so an empty source cannot divide by zero; in that case the loop never
        // runs and no progress is reported.
        long total = Math.max(from.length(), 1);
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (compressProgressListener != null) {
                    // Example: for a 200000-byte file, the first 65536-byte chunk reports
                    // 65536*100/200000 = 32.
                    compressProgressListener.onProgress((int) (done * 100 / total));
                }
            }
        }
    }

    private String cacheKey(String source) {
        File file = new File(source == null ? "" : source);
        // Example: prefix "v_" and /sdcard/a.mp4 of 1000 bytes give "v_/sdcard/a.mp4_1000"; a
        // replaced file of a different size gets a new key.
        return cachePrefix + file.getAbsolutePath() + "_" + file.length();
    }

    private SharedPreferences prefs() {
        // Every uploader shares the "video_upload" file; cachePrefix keeps their keys apart.
        return context.getSharedPreferences("video_upload", Context.MODE_PRIVATE);
    }
}
