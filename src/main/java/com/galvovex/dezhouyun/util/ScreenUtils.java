/*
 * Reads the status bar height from the platform's status_bar_height resource and the screen width
 * from the display metrics, and turns a window's status bar white with dark icons.
 */
package com.galvovex.dezhouyun.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Screen sizes and the status bar.
 */
public class ScreenUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without that resource getIdentifier gives 0, and the height is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A white status bar with dark icons. */
    public static void setLightStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps the window's other system UI flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
