/*
 * The callbacks come in start, progress, end order; the LinkedHashMap keeps its entries in
 * insertion order.
 */
package compress;

import java.util.LinkedHashMap;

/**
 * Told how compressing the picked images goes; the end gives each local path with its compressed file.
 */
public interface ImageCompressListener {
    void onStartCompressImages();

    void onCompressImagesProgress(int progress);

    void onEndCompressImages(LinkedHashMap<String, String> map);
}
