/*
 * Reads one map entry as text; a null map, a missing key and a null value all give "".
 */
package com.galvovex.dezhouyun.common;

import java.util.Map;

/**
 * Reads values out of parameter maps.
 */
public class MapUtil {
    /** The value of key as text, or "" when absent. */
    public static String getString(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
