package com.galvovex.dezhouyun.common;

import com.galvovex.dezhouyun.util.StringUtils;

import java.util.Map;

/**
 * Reads values out of parameter maps and query texts.
 */
public class MapUtil {
    /** The value of key as text, or "" when absent. */
    public static String getString(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value of key in a query text such as "code=abc&x=1", or null when absent. */
    public static String getValue(String query, String key) {
        return StringUtils.getUrlParams(query).get(key);
    }
}
