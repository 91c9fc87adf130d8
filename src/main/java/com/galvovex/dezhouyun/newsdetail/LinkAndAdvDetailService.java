/*
 * Parses the query part of a URL into a map from each parameter name to its values, for the link
 * detail pages.
 */
package com.galvovex.dezhouyun.newsdetail;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Link and advert detail pages.
 */
public class LinkAndAdvDetailService {
    public static class LinkNewsDetailActivity {
        /** The query parameters of a URL, each name with its values in order. */
        public static Map<String, List<String>> getQueryParams(String url) {
            Map<String, List<String>> params = new LinkedHashMap<>();
            // A null URL, or one without '?', gives an empty map.
            int start = url == null ? -1 : url.indexOf('?');
            if (start < 0) {
                return params;
            }
            for (String pair : url.substring(start + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // Only the first '=' splits, so "k=a=b" gives k -> "a=b", and a pair without '='
                // gets an empty value.
                String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
                // Repeated names collect in order, e.g. "?x=1&x=2&y" gives x -> [1, 2] and y ->
                // [""]. LinkedHashMap keeps the names in first-seen order.
                List<String> values = params.get(name);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(name, values);
                }
                values.add(value);
            }
            return params;
        }
    }
}
