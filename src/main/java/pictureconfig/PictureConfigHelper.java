/*
 * Hands out the picture library's default style resource id, the kind of style id
 * PictureSelector.theme takes.
 */
package pictureconfig;

/**
 * The image picker's look.
 */
public class PictureConfigHelper {
    public static int getTheme() {
        return com.luck.picture.lib.R.style.picture_default_style;
    }
}
