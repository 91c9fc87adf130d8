/*
 * Runs on the UI thread for a sport_app requestSportPort call. It asks LocationManager for a
 * location, and SportLocationCallback then forwards the port and params.
 */
package com.galvovex.dezhouyun.home.ui.service;

import com.galvovex.dezhouyun.common.LocationManager;

class SportPortRunnable implements Runnable {
    final HomeServiceWebViewActivity activity;
    final String port;
    final String params;

    SportPortRunnable(HomeServiceWebViewActivity activity, String port, String params) {
        this.activity = activity;
        this.port = port;
        this.params = params;
    }

    @Override
    public void run() {
        LocationManager.getInstance().requestLocation(activity.mContext, new SportLocationCallback(this));
    }
}
