/*
 * One static timestamp serves every caller, and each call updates it even when rejected, so taps
 * 400 ms apart all count as fast.
 */
package z4;

import android.os.SystemClock;

/**
 * Debounce guard: true when a click comes within 500 ms of the one before.
 */
public class ClickGuard {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
