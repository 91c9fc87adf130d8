/*
 * Writes ANDROID_ID into the settings before super.onCreate, so any start-up code that reads it
 * finds a fixed, non-empty value.
 */
package com.galvovex.dezhouyun;

import android.provider.Settings;

/**
 * The app under Robolectric (which picks this class for ReaderApplication): the device gives its
 * ANDROID_ID, as a phone does, before the app starts.
 */
public class TestReaderApplication extends ReaderApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        super.onCreate();
    }
}
