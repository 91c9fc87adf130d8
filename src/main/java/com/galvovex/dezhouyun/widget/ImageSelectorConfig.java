/*
 * Returns PictureSelector's stock default UI style for the image picker, with no changes applied.
 */
package com.galvovex.dezhouyun.widget;

import com.luck.picture.lib.style.PictureSelectorUIStyle;

/**
 * The image picker screen's style.
 */
public class ImageSelectorConfig {
    public static PictureSelectorUIStyle getDefaultConfig() {
        return PictureSelectorUIStyle.ofDefaultStyle();
    }
}
