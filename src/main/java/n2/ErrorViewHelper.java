/*
 * Applies a colour filter with saturation 0, so the image is drawn in shades of grey; the drawable
 * itself is left unchanged.
 */
package n2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Greys an image out (the mourning theme, themeGray == 1).
 */
public class ErrorViewHelper {
    public static void applyGray(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
