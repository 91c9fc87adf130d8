/*
 * Finds the device's position once and turns it into an Address. requestLocation checks for a
 * location permission, then tries the last known GPS fix and the last known network fix, and
 * otherwise asks for one update on the main looper. deliver reverse-geocodes the fix, stores it in
 * CityUtil and calls the callback. sendPortData reads those CityUtil values back, so a page
 * answered before any delivery gets whatever CityUtil holds at that moment. Instances come from a
 * lazily created singleton.
 */
package com.galvovex.dezhouyun.common;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.galvovex.dezhouyun.util.CityUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

import tools.Logger;

/**
 * The app's device location (not android.location.LocationManager): locates the device once,
 * keeps the place in CityUtil and hands it to the caller; sends a sport page's port data back to it.
 */
public class LocationManager {
    /**
     * volatile, so that the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile LocationManager instance;

    /** Told once where the device is. */
    public interface LocationCallback {
        /**
         * Gets a geocoded Address, or one holding only coordinates. It runs on the caller's thread
         * for a cached fix and on the main thread for a fresh one.
         */
        void onLocated(Address address);
    }

    public static LocationManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /** Locates the device (last known place, else one fresh fix) when a location permission is held. */
    public void requestLocation(Context context, final LocationCallback callback) {
        // With a null context or callback nothing happens and the callback is never called.
        if (context == null || callback == null) {
            return;
        }
        // The application context is used so that the listener and the Geocoder do not hold on to
        // the caller's Activity.
        final Context appContext = context.getApplicationContext();
        // Either fine or coarse permission is enough. Without both, the method returns and the
        // callback is never called.
        if (!PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Logger.info("LocationManager", "no location permission");
            return;
        }
        android.location.LocationManager system = (android.location.LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A cached fix is preferred over waiting, GPS first and then network, and it is
            // delivered at once on this thread.
            Location last = system.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = system.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                deliver(appContext, last, callback);
                return;
            }
            // GPS is used only when it is enabled; otherwise the network provider is asked without
            // checking it.
            String provider = system.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                    ? android.location.LocationManager.GPS_PROVIDER : android.location.LocationManager.NETWORK_PROVIDER;
            // Only onLocationChanged acts. The main looper is passed so the request works even
            // when the calling thread has no looper.
            system.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(appContext, location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.info("LocationManager", "location failed: " + e.getMessage());
        }
    }

    private void deliver(Context context, Location location, LocationCallback callback) {
        Address address = null;
        try {
            // Asks for at most one result. getFromLocation works synchronously and may throw, and
            // any failure is only logged.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (Exception e) {
            Logger.info("LocationManager", "geocoder failed: " + e.getMessage());
        }
        // The fallback still gives the callback an Address, with the coordinates set and locality
        // and admin area left null.
        if (address == null) {
            address = new Address(Locale.getDefault());
            address.setLatitude(location.getLatitude());
            address.setLongitude(location.getLongitude());
        }
        CityUtil.setLocation(location.getLatitude(), location.getLongitude(), address.getLocality(), address.getAdminArea(),
                address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
        // CityUtil is updated before the callback runs, so code in the callback already reads the
        // new place.
        callback.onLocated(address);
    }

    /**
     * Answers a sport page's port request: its params with the located place, handed to the page's
     * function of that port's name.
     */
    public void sendPortData(String port, String params, WebView webView) {
        // port must be a dotted identifier such as "app.onPort". Anything else, or a null view, is
        // dropped without calling the page.
        if (webView == null || port == null || !port.matches("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")) {
            return;
        }
        try {
            JSONObject data;
            try {
                // params that parse as a JSON object are extended with the location. Other text,
                // such as "abc", becomes {"params":"abc"}, and null becomes {"params":""}, because
                // the parse failure is caught.
                data = new JSONObject(params);
            } catch (Exception notJson) {
                data = new JSONObject();
                data.put("params", params == null ? "" : params);
            }
            // Latitude and longitude are sent as text. Province, city and address are whatever
            // CityUtil last stored.
            data.put("lat", "" + CityUtil.getLatitude());
            data.put("lon", "" + CityUtil.getLongitude());
            data.put("province", CityUtil.getProvince());
            data.put("city", CityUtil.getCity());
            data.put("addr", CityUtil.getAddress());
            // The JSON text goes to the named page function inside single quotes, with the referer
            // headers for the view's current URL.
            webView.loadUrl("javascript: " + port + "('" + data.toString() + "')", WebViewUtils.getRefererHeaders(webView.getUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether WeChat's answer to the last subscribe-message request confirmed it (set by WXEntryActivity). */
    public boolean subscribeCallbackReceived;
}
