/*
 * Checks that the launcher intent for the package resolves to HomeActivity, and that launching it
 * builds the home screen with its bottom bar.
 */
package com.galvovex.dezhouyun.home.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void launcherOpensTheHomeScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.galvovex.dezhouyun");
        // The first activity the package manager finds for MAIN with the LAUNCHER category must be
        // HomeActivity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(HomeActivity.class.getName(), info.activityInfo.name);
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        LinearLayout bar = home.findViewById(R.id.home_bottom_bar);
        // The bar holds three tabs, and the first is labelled News.
        assertEquals(3, bar.getChildCount());
        assertEquals("News", ((TextView) bar.getChildAt(0)).getText().toString());
    }
}
