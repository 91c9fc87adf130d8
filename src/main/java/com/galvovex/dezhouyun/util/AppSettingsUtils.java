/*
 * Starts the system's details screen for this app, where the user can change its permissions; the
 * screen is addressed by a package-scheme URI built from the activity's own package name.
 */
package com.galvovex.dezhouyun.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app (to grant a refused permission).
 */
public class AppSettingsUtils {
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
