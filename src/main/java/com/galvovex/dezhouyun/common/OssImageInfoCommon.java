/*
 * Holds the width and height that Gson parses from the OSS image-info JSON. The field names must
 * match the JSON keys exactly, or parsing leaves them null.
 */
package com.galvovex.dezhouyun.common;

import com.google.gson.Gson;

/**
 * The OSS image service's answers: OssImageInfoBean is the "?x-oss-process=image/info" JSON of one
 * picture, e.g. {"ImageHeight":{"value":"320"},"ImageWidth":{"value":"480"}}.
 */
public class OssImageInfoCommon {

    public static class OssImageInfoBean {
        private ValueBean ImageHeight;
        private ValueBean ImageWidth;

        /**
         * A key missing from the JSON leaves its getter null, so check it before calling getValue.
         * Values stay text, such as "320".
         */
        public static OssImageInfoBean objectFromData(String str) {
            return new Gson().fromJson(str, OssImageInfoBean.class);
        }

        public ValueBean getImageHeight() {
            return ImageHeight;
        }

        public ValueBean getImageWidth() {
            return ImageWidth;
        }

        public static class ValueBean {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
