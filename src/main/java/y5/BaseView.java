/*
 * Groups the loading and error callbacks with loginComplete, so one screen object receives every
 * stage of a login request.
 */
package y5;

import com.galvovex.dezhouyun.memberCenter.beans.Account;

/**
 * A screen that a login runs for: told when the request runs, fails, and the account it ended with.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showError(String errorMsg);

    /** The login's account (null when it failed); flag is true when the server answered with an account. */
    void loginComplete(Account account, boolean flag);
}
