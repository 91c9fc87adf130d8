/*
 * Click handler with an empty body: it keeps the adapter but a click does nothing.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;

class EmptyClickListener2
        implements View.OnClickListener {
    final SubAdapter adapter;

    EmptyClickListener2(SubAdapter subAdapter) {
        this.adapter = subAdapter;
    }

    @Override
    public void onClick(View view) {
    }
}
