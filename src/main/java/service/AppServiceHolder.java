/*
 * Creates the single holder lazily on the first getInstance. The synchronized method keeps two
 * threads from each creating one.
 */
package service;

/**
 * Holder of the app's services, one for the app.
 */
public class AppServiceHolder {
    private static AppServiceHolder instance;

    public static synchronized AppServiceHolder getInstance() {
        if (instance == null) {
            instance = new AppServiceHolder();
        }
        return instance;
    }
}
