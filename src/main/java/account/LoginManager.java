/*
 * Gates account actions. checkAccount reads the stored account from ReaderApplication and the
 * login flag from AppConfig, and answers through CheckCallback synchronously, after building any
 * LoginNavigator the case needs. One lazily created instance is shared.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.StringUtils;

import g5.AppConfig;
import i6.LoginNavigator;

/**
 * Checks that the user may act with the account: logged in, and with a phone number where the config asks
 * for one. Otherwise it opens the login or bind-phone screen.
 */
public class LoginManager {
    private static LoginManager instance;

    /** The answer of checkAccount: true when the account may be used. */
    public interface CheckCallback {
        void onResult(boolean result);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void checkAccount(Context context, CheckCallback callback) {
        // LoginNavigator gets null here when the context is not an Activity, and receives the
        // context as well.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Account account = ReaderApplication.getInstace().getAccountInfo();
        // Both the flag and a stored account are needed; either one missing counts as logged out.
        if (!AppConfig.isLoggedIn || account == null) {
            new LoginNavigator(activity, context, null);
            callback.onResult(false);
            return;
        }
        // The bind-phone case applies only when uType is above 0, the server config demands a
        // phone, and the account's mobile is empty.
        if (account.getuType() > 0 && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone
                && StringUtils.isEmpty(account.getMobile())) {
            Bundle bundle = new Bundle();
            // The bundle asks for binding a phone rather than changing an existing number.
            bundle.putBoolean("isBingPhone", true);
            bundle.putBoolean("isChangePhone", false);
            new LoginNavigator(activity, context, bundle, true);
            callback.onResult(false);
            return;
        }
        callback.onResult(true);
    }
}
