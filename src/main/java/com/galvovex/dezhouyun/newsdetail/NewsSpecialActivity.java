/*
 * Shows a special topic's title and header picture, both taken from the launch extras in
 * getBundleExtras and put on screen in initView.
 */
package com.galvovex.dezhouyun.newsdetail;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;

/**
 * A special topic: its title and picture, from the extras specialTitle and titleImageUrl.
 */
public class NewsSpecialActivity extends BaseActivity {
    private String specialTitle;
    private String titleImageUrl;

    @Override
    protected void getBundleExtras(Bundle extras) {
        specialTitle = extras.getString("specialTitle");
        titleImageUrl = extras.getString("titleImageUrl");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_special;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.special_title)).setText(specialTitle);
        // Glide loads the picture off the main thread and ties the request to this activity's
        // lifecycle, so the request stops when the activity is destroyed.
        Glide.with(this).load(titleImageUrl).into((ImageView) findViewById(R.id.special_image));
    }

    @Override
    protected void initData() {
    }
}
