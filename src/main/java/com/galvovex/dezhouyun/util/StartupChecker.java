/*
 * Returns false for a null context and true below Android N, where storage has no locked state.
 * Otherwise it returns whatever UserManager says about the user being unlocked.
 */
package com.galvovex.dezhouyun.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Tells the content providers whether the app's storage can be opened yet. Providers start before
 * the Application, and on a device that has just booted the app's private storage stays locked
 * until the user unlocks it, so this looks only at the given context.
 */
public class StartupChecker {

    public static boolean isReady(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // A missing UserManager counts as unlocked.
        return userManager == null || userManager.isUserUnlocked();
    }
}
