/*
 * Shows one question and its answer: the id read from the launch extras goes to a presenter, which
 * reports back through getQuaneRioPlusQuestionDetail with the list entry and its detail.
 */
package com.galvovex.dezhouyun.quanerioPlus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioQuestionDetailBean;

import askviews.QuaneRioDetailView;
import quanerio.QuaneRioDetailPresenter;

/**
 * One question of an ask column (extra "qid"): the question and its answer.
 */
public class QuaneRioPlusDetailActivity extends BaseActivity implements QuaneRioDetailView {
    private QuaneRioDetailPresenter presenter;
    private String qid;

    private TextView tvContent;
    private TextView tvTime;
    private TextView tvAnswer;
    private TextView tvError;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getString gives null when the "qid" extra is absent, and that null is passed on to
        // loadDetail unchanged.
        qid = extras.getString("qid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_quanerio_plus_detail;
    }

    @Override
    protected void initView() {
        tvContent = findViewById(R.id.quanerio_detail_content);
        tvTime = findViewById(R.id.quanerio_detail_time);
        tvAnswer = findViewById(R.id.quanerio_detail_answer);
        tvError = findViewById(R.id.quanerio_detail_error);
    }

    @Override
    protected void initData() {
        presenter = new QuaneRioDetailPresenter(this);
        presenter.loadDetail(qid);
    }

    @Override
    public void getQuaneRioPlusQuestionDetail(QuaneRioPlusQuestListResponse.ListEntity entity, QuaneRioQuestionDetailBean detail) {
        // If either part is missing, the error view is shown and the three texts keep whatever
        // they held before; a later full result hides the error again.
        if (entity == null || detail == null) {
            tvError.setVisibility(View.VISIBLE);
            return;
        }
        tvError.setVisibility(View.GONE);
        tvContent.setText(entity.getContent());
        tvTime.setText(entity.getCreateTime());
        tvAnswer.setText(detail.getAnswer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter made in initData together with the screen.
        presenter.release();
    }
}
