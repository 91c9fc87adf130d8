package login;

/**
 * Login features of the app.
 */
public class LoginConfig {
    /** Whether the logged-in user (with the WeChat authorization) is passed on to the pages. */
    public static boolean wxLoginEnabled = true;
}
