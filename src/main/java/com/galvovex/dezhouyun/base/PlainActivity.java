/*
 * Fills the two text views of activity_plain with the screen's title and a sorted listing of its
 * extras, one "key: value" line per extra.
 */
package com.galvovex.dezhouyun.base;

import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;

import java.util.TreeSet;

/**
 * A screen in its plainest form: its title (the manifest label) and the extras it was opened with.
 */
public abstract class PlainActivity extends BaseActivity {
    private final StringBuilder text = new StringBuilder();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The TreeSet sorts the keys, so the extras {b=2, a=1} print as "a: 1" then "b: 2". A null
        // value prints as "null".
        for (String key : new TreeSet<>(extras.keySet())) {
            text.append(key).append(": ").append(extras.get(key)).append('\n');
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        ((TextView) findViewById(R.id.plain_text)).setText(text);
    }

    @Override
    protected void initData() {
    }
}
