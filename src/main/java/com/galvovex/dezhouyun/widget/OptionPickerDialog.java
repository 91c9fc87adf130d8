/*
 * Builds the AlertDialog once in the constructor from an array copy of the options, so later
 * changes to the list do not show. The index the listener receives is the option's position in the
 * given list, and show() can reuse the same dialog.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A dialog listing options; tapping one closes it and reports the option's index.
 */
public class OptionPickerDialog {
    private final AlertDialog dialog;

    public interface OnOptionPickedListener {
        void onOptionPicked(int position);
    }

    public OptionPickerDialog(Context context, List<String> options, OnOptionPickedListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setItems(options.toArray(new String[0]), (d, which) -> listener.onOptionPicked(which))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
