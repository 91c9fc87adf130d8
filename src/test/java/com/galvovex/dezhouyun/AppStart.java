/*
 * Resolves the launcher activity through the package manager rather than naming it, then builds it
 * with setup and visible. It polls in passes: each pass advances the main looper by 50 ms and
 * sleeps 50 ms of real time. Polling stops when news_list_recycler has a child or after 5 real
 * seconds. It then walks the visible view tree for non-empty texts and draws the decor view into
 * an ARGB bitmap saved as a PNG.
 */
package com.galvovex.dezhouyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here (README): opens the launcher activity as a user would, lets the main looper
 * run until the first column's list shows (5 s at most), prints the texts of the first screen and
 * writes its screenshot to target/home.png. Run by build/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no launcher activity is declared; when several match, the first is
        // used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The deadline is wall-clock time, so the loop ends after about 5 s even if the list never
        // fills. The test does not fail then; it prints whatever is shown.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ViewGroup list = activity.findViewById(R.id.news_list_recycler);
            if (list != null && list.getChildCount() > 0) {
                break;
            }
        }
        printTexts(root);
        // Math.max(..., 1) avoids createBitmap's error on a zero size when the root was never laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so a target directory must exist under the working directory or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view prunes its whole subtree, including any children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
