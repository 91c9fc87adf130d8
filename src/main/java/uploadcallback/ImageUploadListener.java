/*
 * Extends ImageCompressListener, so a single implementation follows both the compression and the
 * upload of the same images.
 */
package uploadcallback;

import java.util.HashMap;

import compress.ImageCompressListener;

/**
 * Told how uploading the compressed images goes; the end gives each local path with its stored URL.
 */
public interface ImageUploadListener extends ImageCompressListener {
    void onStartUploadedImages();

    void onUploadImagesProgress(int progress);

    void onEndUploadedImages(HashMap<String, String> map);
}
