/*
 * Needs no activity because it uses the static application context; call it from a thread with a
 * Looper, such as the main thread.
 */
package y9;

import android.widget.Toast;

import com.galvovex.dezhouyun.ReaderApplication;

/**
 * Shows a short toast with the application context.
 */
public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(ReaderApplication.applicationContext, msg, Toast.LENGTH_SHORT).show();
    }
}
