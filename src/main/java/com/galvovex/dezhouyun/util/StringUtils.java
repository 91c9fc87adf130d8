package com.galvovex.dezhouyun.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * String, URL and signing helpers.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The signing key of an API: the token followed by the API path (one '/' between them). */
    public static String joinPath(String token, String path) {
        return token.endsWith("/") && path.startsWith("/") ? token + path.substring(1) : token + path;
    }

    /**
     * URL-encodes (UTF-8, space as %20) each query value of url and appends params as encoded
     * name=value pairs; with no url the result is the pairs alone (a form body). A null value
     * becomes "null".
     */
    public static String encodeParams(String url, Map params) {
        StringBuilder out = new StringBuilder();
        if (url != null) {
            int query = url.indexOf('?');
            out.append(query < 0 ? url : url.substring(0, query));
            if (query >= 0) {
                String separator = "?";
                for (String pair : url.substring(query + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    out.append(separator).append(eq < 0 ? pair : pair.substring(0, eq + 1) + encode(pair.substring(eq + 1)));
                    separator = "&";
                }
            }
        }
        if (params != null) {
            String separator = url == null ? "" : url.indexOf('?') < 0 ? "?" : "&";
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                out.append(separator).append(encode(String.valueOf(e.getKey()))).append('=').append(encode(String.valueOf(e.getValue())));
                separator = "&";
            }
        }
        return out.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The query parameters of a URL (or of a bare query text), values URL-decoded ('+' kept). */
    public static HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (isEmpty(url)) {
            return params;
        }
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** One value of a query text such as "str=abc&x=1", or null. */
    public static String getParamValue(String query, String key) {
        return getUrlParams(query).get(key);
    }

    /** The answer text of a signed call: the backend answers plain JSON, which is returned as is. */
    public static String decodeResponse(String nonce, String deviceID, String body) {
        return body;
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
