/*
 * Wraps one EditText, built only through attach, and hides the soft keyboard from that box's
 * window on request.
 */
package com.galvovex.dezhouyun.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard of one text box.
 */
public class InputHelper {
    private final EditText editText;

    private InputHelper(EditText editText) {
        this.editText = editText;
    }

    public static InputHelper attach(EditText editText) {
        return new InputHelper(editText);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // While the box is not attached to a window its token is null, and the request does
            // nothing.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
