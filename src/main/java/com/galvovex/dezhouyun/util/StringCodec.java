/*
 * Hands the text to StringUtils.hash, turning null into "" first because hash cannot take null.
 */
package com.galvovex.dezhouyun.util;

/**
 * The digest the app signs page parameters with.
 */
public class StringCodec {
    /** Lowercase hex MD5 of the text. */
    public static String encode(String value) {
        return StringUtils.hash(value == null ? "" : value);
    }
}
