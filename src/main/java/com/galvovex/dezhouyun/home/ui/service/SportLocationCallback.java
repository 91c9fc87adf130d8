/*
 * Sends a sport port request's port and params, with the activity's WebView, to LocationManager
 * once a location arrives, ignoring the address itself.
 */
package com.galvovex.dezhouyun.home.ui.service;

import android.location.Address;

import com.galvovex.dezhouyun.common.LocationManager;

class SportLocationCallback implements LocationManager.LocationCallback {
    final SportPortRunnable runnable;

    SportLocationCallback(SportPortRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onLocated(Address address) {
        LocationManager.getInstance().sendPortData(runnable.port, runnable.params, runnable.activity.webView);
    }
}
