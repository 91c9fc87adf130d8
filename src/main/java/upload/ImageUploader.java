/*
 * A two-step image pipeline run on one single-thread executor, so tasks run one at a time in the
 * order they were submitted. setSelectedFiles compresses each picked image to a JPEG in the cache
 * and reports progress. uploadImages then sends each file through HttpClient.uploadFile and
 * reports the stored URLs. Listener and callback methods run on the executor thread, not the main
 * thread. After release shuts the executor down, a new setSelectedFiles or uploadImages call is
 * rejected with a RejectedExecutionException.
 */
package upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.ResponseCallback;
import network.HttpClient;
import tools.Logger;
import uploadcallback.ImageUploadListener;

/**
 * Uploads the images a page picked: first compresses each (setSelectedFiles, ending in
 * onEndCompressImages), then stores each in the object store (uploadImages, ending in
 * onEndUploadedImages with each local path's stored URL). Runs off the main thread.
 */
public class ImageUploader {
    /**
     * The longest side allowed after subsampling; the sample size doubles until the image fits.
     */
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private ImageUploadListener listener;
    private ResponseCallback<Boolean> callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageUploader(Context context, ImageUploadListener listener, ResponseCallback<Boolean> callback) {
        // Only the application context is kept, used for the cache directory, so the uploader does
        // not hold the caller's activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.callback = callback;
    }

    /** Step 1: compresses the picked images (path to path); ends in onEndCompressImages. */
    public void setSelectedFiles(final HashMap<String, String> files) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is read once into a local because release may null the field in the
                // meantime. If release ran before the task started, nothing is reported.
                ImageUploadListener l = listener;
                if (l == null) {
                    return;
                }
                l.onStartCompressImages();
                // Each input key maps to its compressed path, in the iteration order of the
                // HashMap passed in.
                LinkedHashMap<String, String> compressed = new LinkedHashMap<>();
                int done = 0;
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    // compress never throws: a file it cannot read or shrink comes back under its
                    // original path.
                    compressed.put(entry.getKey(), compress(entry.getValue()));
                    done++;
                    // Progress is an integer percent, so three files report 33, 66 and 100. An
                    // empty map skips the loop and reports an empty result without dividing by
                    // zero.
                    l.onCompressImagesProgress(done * 100 / files.size());
                }
                l.onEndCompressImages(compressed);
            }
        });
    }

    /** Step 2: stores each compressed image under folder/kind; ends in onEndUploadedImages. */
    public void uploadImages(final String folder, final String kind, final LinkedHashMap<String, String> images) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ImageUploadListener l = listener;
                if (l == null) {
                    return;
                }
                // The callback brackets the whole batch: onStart here, then either
                // onFailure(false) or onSuccess(true).
                if (callback != null) {
                    callback.onStart();
                }
                l.onStartUploadedImages();
                HashMap<String, String> urls = new HashMap<>();
                int done = 0;
                try {
                    for (Map.Entry<String, String> entry : images.entrySet()) {
                        File file = new File(entry.getValue());
                        // Files upload one at a time, and each key maps to the URL that uploadFile
                        // returns.
                        urls.put(entry.getKey(), HttpClient.getInstance().uploadFile(folder, kind, file));
                        done++;
                        l.onUploadImagesProgress(done * 100 / images.size());
                    }
                } catch (IOException e) {
                    Logger.info("ImageUploader", "upload failed: " + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(false);
                    }
                    return;
                }
                // The listener receives the URLs before the callback receives its success.
                l.onEndUploadedImages(urls);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    public void release() {
        listener = null;
        callback = null;
        // shutdown lets running and queued tasks finish. A task that starts afterwards finds
        // listener null and returns, while one already past that check keeps its local copy.
        executor.shutdown();
    }

    private String compress(String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Only the size is read, with no pixels decoded. An unreadable file leaves a
            // non-positive width or height, and the original path is kept.
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // For a 4000x3000 photo the sample size goes 1, 2, 4: 4000/4 = 1000 is within 1280, so
            // the image decodes at about 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            // A fresh random name on each call, so repeated compressions never overwrite one
            // another.
            File out = new File(context.getCacheDir(), "upload_" + UUID.randomUUID() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // Always JPEG at quality 80, whatever the source format, which is why the name
                // ends in .jpg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
