/*
 * Puts a NumberPicker in an AlertDialog. The picker's values are the item indices and its
 * displayed labels are the strings. OK passes the current index to the listener; Cancel just
 * closes the dialog.
 */
package i5;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.galvovex.dezhouyun.R;

import java.util.List;

/**
 * A dialog with a wheel of items; its OK button reports the index of the item on the wheel.
 */
public class WheelPickerDialog {
    private final AlertDialog dialog;

    public interface OnItemPickedListener {
        void onItemPicked(int position);
    }

    public WheelPickerDialog(Context context, List<String> items, OnItemPickedListener listener) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setId(R.id.wheel_picker);
        wheel.setMinValue(0);
        // Indices run from 0 to size-1, so the list needs at least one item; an empty list gives
        // -1, which NumberPicker rejects.
        wheel.setMaxValue(items.size() - 1);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        // No wrapping, so the first and last items are hard ends of the wheel.
        wheel.setWrapSelectorWheel(false);
        dialog = new AlertDialog.Builder(context)
                .setView(wheel)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onItemPicked(wheel.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
