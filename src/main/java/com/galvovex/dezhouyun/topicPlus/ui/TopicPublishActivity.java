package com.galvovex.dezhouyun.topicPlus.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Posting to a topic: opens for the "topicid" it is given.
 */
public class TopicPublishActivity extends Activity {
    public String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getStringExtra("topicid");
    }
}
