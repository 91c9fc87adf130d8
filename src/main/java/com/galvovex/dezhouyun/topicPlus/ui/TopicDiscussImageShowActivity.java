/*
 * Shows one picture from the URL list passed in the extras, with its one-based place and the list
 * size filled into the topic_discuss_image_index string. initData needs the list and index from
 * getBundleExtras and the views from initView, so both must run before it.
 */
package com.galvovex.dezhouyun.topicPlus.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;

import java.util.ArrayList;

/**
 * A topic post's pictures full size: opened with their URLs ("topic_discuss_images_list") and the
 * one to show ("current_image_positon").
 */
public class TopicDiscussImageShowActivity extends BaseActivity {
    private ImageView imageIv;
    private TextView indexTv;

    private ArrayList<String> images;
    private int position;

    @Override
    protected void getBundleExtras(Bundle extras) {
        images = extras.getStringArrayList("topic_discuss_images_list");
        // getInt gives 0 when this extra is absent, so the first picture shows.
        position = extras.getInt("current_image_positon");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_topic_discuss_image_show;
    }

    @Override
    protected void initView() {
        imageIv = findViewById(R.id.topic_discuss_image_iv);
        indexTv = findViewById(R.id.topic_discuss_image_index_tv);
    }

    @Override
    protected void initData() {
        // A missing list or an out-of-range index leaves the screen empty; e.g. position 3 with 3
        // images stops here.
        if (images == null || position < 0 || position >= images.size()) {
            return;
        }
        indexTv.setText(getString(R.string.topic_discuss_image_index, position + 1, images.size()));
        Glide.with(this).load(images.get(position)).into(imageIv);
    }
}
