/*
 * Holds one shared ImageEngine that the picker uses to draw pictures with Glide: plain loads for
 * previews, and center-cropped loads for folder covers and grid cells. getDefault returns the
 * single static instance and getStyle returns its engine, which is the type
 * PictureSelector.imageEngine takes.
 */
package style;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * How the image picker shows the pictures: loaded with Glide.
 */
public class PictureStyleConfig {
    private static final PictureStyleConfig DEFAULT = new PictureStyleConfig();

    private final ImageEngine imageEngine = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // Glide.with(context) ties the load to that context's lifecycle.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The picture goes into the ordinary imageView; longImageView and callback are not
            // touched by this engine.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // centerCrop scales the picture to fill the view and trims whatever overflows, so
            // every cover and cell is fully covered.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    };

    public static PictureStyleConfig getDefault() {
        return DEFAULT;
    }

    public ImageEngine getStyle() {
        return imageEngine;
    }
}
