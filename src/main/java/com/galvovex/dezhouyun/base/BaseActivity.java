package com.galvovex.dezhouyun.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.ThemeData;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: reads the extras, sets the layout, binds the views, then initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public ReaderApplication readApp;
    public Context mContext;
    public ThemeData themeData;
    protected String TAG_LOG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        readApp = ReaderApplication.getInstace();
        themeData = readApp;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        int layout = getContentViewLayoutID();
        if (layout != 0) {
            setContentView(layout);
            ButterKnife.bind(this);
        }
        initView();
        initData();
    }

    protected void getBundleExtras(Bundle extras) {
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    protected abstract void initData();
}
