/*
 * Base Application holding the theme fields. ReaderApplication extends it, and BaseActivity reads
 * them as themeData.
 */
package com.galvovex.dezhouyun;

import android.app.Application;

/**
 * The app's theme state, read by the screens through their inherited themeData.
 */
public class ThemeData extends Application {
    /**
     * 1 switches BaseActivity's brand colour to grey.
     */
    public int themeGray = 0;
    /**
     * Must be a colour string that Color.parseColor accepts, since BaseActivity parses it.
     */
    public String themeColor = "#C62828";
    public boolean isWiFi = true;
    /** The image shown while a picture loads (a file path), empty for the built-in one. */
    public String placeholderImg = "";
}
