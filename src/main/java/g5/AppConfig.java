package g5;

/**
 * The app's global static config and state: the login flag and the logged-in account among them.
 */
public class AppConfig {
    public static boolean isLoggedIn = false;
    public static boolean behaviorReportEnabled;
}
