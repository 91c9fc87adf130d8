/*
 * Offers a static check of whether the app currently holds the WRITE_EXTERNAL_STORAGE permission;
 * it reports only the present grant and never asks the user for it.
 */
package com.galvovex.dezhouyun.memberCenter.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The user's favourites list.
 */
public class MyCollectFragment extends Fragment {

    /** Whether the app may write to the shared storage. */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
