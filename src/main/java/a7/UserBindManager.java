/*
 * Starts UserBindActivity from whatever context the caller has.
 */
package a7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvovex.dezhouyun.memberCenter.ui.UserBindActivity;

/**
 * Opens the logged-in account's bindings (phone and third-party accounts).
 */
public class UserBindManager {
    public void startBind(Context context) {
        Intent intent = new Intent(context, UserBindActivity.class);
        // A non-Activity context, such as the application, has no task to start into, so the
        // new-task flag is needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
