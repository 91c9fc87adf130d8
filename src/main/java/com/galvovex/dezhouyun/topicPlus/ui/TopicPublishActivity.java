/*
 * Prefills the title and content boxes from a post passed as the Serializable "discussBean" extra,
 * and leaves them empty when there is none. initData needs both the bean read in getBundleExtras
 * and the boxes found in initView.
 */
package com.galvovex.dezhouyun.topicPlus.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.topicPlus.bean.TopicDetailDiscussListResponse;

/**
 * The topic post editor: opened with a topic's id ("topicid") to write a new post in it, or with
 * one of the user's posts ("discussBean") to edit and resubmit it; that post shows in the edit boxes.
 */
public class TopicPublishActivity extends BaseActivity {
    private EditText titleEt;
    private EditText contentEt;
    private TopicDetailDiscussListResponse.ListEntity discussBean;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getSerializable gives null when the extra is absent, which is the case of a new post; an
        // extra of another class throws ClassCastException on this cast.
        discussBean = (TopicDetailDiscussListResponse.ListEntity) extras.getSerializable("discussBean");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_topic_publish;
    }

    @Override
    protected void initView() {
        titleEt = findViewById(R.id.topic_publish_title_et);
        contentEt = findViewById(R.id.topic_publish_content_et);
    }

    @Override
    protected void initData() {
        if (discussBean != null) {
            titleEt.setText(discussBean.getTitle());
            contentEt.setText(discussBean.getContent());
        }
    }
}
