/*
 * Parses a URL with Android's Uri and answers two questions about it: whether its scheme must be
 * handed off outside the web view, and whether its path ends in a document suffix. getScheme feeds
 * isExternalScheme, and getFileSuffix feeds isDocumentSuffix. Each method lower-cases with
 * Locale.ROOT, so matching does not depend on the device language. Null input always yields "" or
 * false rather than an exception.
 */
package com.galvovex.dezhouyun.util;

import android.net.Uri;

import java.util.Locale;

/**
 * Tests on a URL's scheme and file suffix.
 */
public class UrlUtils {
    /** The URL's scheme in lower case, "" when it has none. */
    public static String getScheme(String url) {
        if (url == null) {
            return "";
        }
        // Uri.parse does not validate, so a relative string such as "page.html" gives a null
        // scheme, which becomes "".
        String scheme = Uri.parse(url).getScheme();
        return scheme == null ? "" : scheme.toLowerCase(Locale.ROOT);
    }

    /** True for a scheme the web view cannot load itself (an app or a system handler's), not one of the app's page calls. */
    public static boolean isExternalScheme(String scheme) {
        if (scheme == null || scheme.isEmpty()) {
            return false;
        }
        // An empty scheme was already answered false above, so a scheme-less relative link stays
        // inside the web view.
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "javascript":
            case "data":
            case "blob":
            case "xkyapp":
            case "xkyvote":
            case "checkuserlogin":
            case "jointopicdiscuss":
            case "goappreciate":
            case "sendwxsubmsg":
            case "goshareinvitecode":
            case "gohomenews":
                return false;
            default:
                return true;
        }
    }

    /** The suffix of the URL's path in lower case, without the dot; "" when it has none. */
    public static String getFileSuffix(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        // Comparing the last dot with the last slash keeps a dot in a directory name from
        // counting: "/a.b/file" has dot 2 before slash 4 and gives "", while "/docs/r.PDF" gives
        // "pdf".
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** True for an office or PDF document suffix. */
    public static boolean isDocumentSuffix(String suffix) {
        if (suffix == null) {
            return false;
        }
        switch (suffix.toLowerCase(Locale.ROOT)) {
            case "pdf":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "txt":
                return true;
            default:
                return false;
        }
    }
}
