package com.galvovex.dezhouyun.util;

/**
 * String, URL and signing helpers.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
