/*
 * One eagerly built instance. getBaseUrl reads the system property on every call, so a property
 * set at run time applies to the next request. Otherwise it uses the config bean's serverUrl.
 */
package u6;

import com.galvovex.dezhouyun.ReaderApplication;

/**
 * The one address of the app's backend. It is the "serverUrl" of the app's config file
 * (assets/config.json), unless the system property "server.baseUrl" is set (runs and tests).
 * Every request to the hosts written in the code is sent here (see network.HttpClient).
 */
public class ServerConfig {
    public static final String PROPERTY = "server.baseUrl";

    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    /** The base URL without a trailing slash: pages and APIs are appended as "/name". */
    public String getBaseUrl() {
        String url = System.getProperty(PROPERTY);
        // An empty property counts as unset.
        if (url == null || url.isEmpty()) {
            // Requires the application instance with its configBean loaded and a non-null
            // serverUrl.
            url = ReaderApplication.getInstace().configBean.serverUrl;
        }
        // Only one trailing slash is removed: "host/api/" becomes "host/api", and "host/api//"
        // becomes "host/api/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
