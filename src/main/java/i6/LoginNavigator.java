/*
 * Starts LoginActivity directly in the constructor; there is nothing to call afterwards.
 */
package i6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.dezhouyun.memberCenter.ui.LoginActivity;

/**
 * Opens the login screen, or with bindPhone the bind-phone one; the bundle (isdetail, isBingPhone,
 * isChangePhone, isNewLogin, isRedirectLogin, inviteCode) goes along as extras.
 */
public class LoginNavigator {
    public LoginNavigator(Activity activity, Context context, Bundle bundle) {
        this(activity, context, bundle, false);
    }

    public LoginNavigator(Activity activity, Context context, Bundle bundle, boolean bindPhone) {
        // Prefers the activity so the login screen joins its task; a plain Context needs NEW_TASK,
        // which is added below.
        Context from = activity != null ? activity : context;
        Intent intent = new Intent(from, LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Written after the bundle, so it replaces any extra of the same name that the bundle
        // carried.
        intent.putExtra(LoginActivity.EXTRA_BIND_PHONE, bindPhone);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
