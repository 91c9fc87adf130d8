/*
 * Keeps one location in static fields: setLocation writes all five values together and the getters
 * read them back. Until the first setLocation the coordinates are 0.0 and the texts are empty.
 * getOwnCity reads a separate city held by the application object.
 */
package com.galvovex.dezhouyun.util;

/**
 * The last place the device was located at (set by LocationManager), read by the web pages' location answers.
 */
public class CityUtil {
    private static double latitude;
    private static double longitude;
    private static String city = "";
    private static String province = "";
    private static String address = "";

    public static void setLocation(double lat, double lon, String cityName, String provinceName, String addressLine) {
        latitude = lat;
        longitude = lon;
        // Null names are stored as "", so the text getters never return null.
        city = cityName == null ? "" : cityName;
        province = provinceName == null ? "" : provinceName;
        address = addressLine == null ? "" : addressLine;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static String getCity() {
        return city;
    }

    public static String getProvince() {
        return province;
    }

    public static String getAddress() {
        return address;
    }

    /** The user's own city: the one the device's IP was located in, "" while unknown. */
    public static String getOwnCity() {
        String own = com.galvovex.dezhouyun.ReaderApplication.getInstace().city;
        return own == null ? "" : own;
    }
}
