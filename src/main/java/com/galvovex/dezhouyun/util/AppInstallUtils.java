/*
 * Tells whether a package is installed by asking the PackageManager for its info, with
 * NameNotFoundException meaning not installed. The two checkAppInstalled overloads give the same
 * answer through a callback, which they call right away on the caller's thread before returning.
 */
package com.galvovex.dezhouyun.util;

import android.content.Context;
import android.content.pm.PackageManager;

import callback.ResponseCallback;

/**
 * Whether another app (WeChat, Alipay, a map app) is installed on the device.
 */
public class AppInstallUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty name answers false without asking the system.
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    /** Answers onSuccess(installed) after onStart. */
    public static void checkAppInstalled(Context context, String packageName, ResponseCallback<Boolean> callback) {
        // onStart always comes first and onSuccess second; onFailure is never called.
        callback.onStart();
        callback.onSuccess(isAppInstalled(context, packageName));
    }

    /** The answer of checkAppInstalled: whether the app is installed. */
    public interface InstallCallback {
        void onResult(boolean installed);
    }

    public static void checkAppInstalled(Context context, String packageName, InstallCallback callback) {
        callback.onResult(isAppInstalled(context, packageName));
    }
}
