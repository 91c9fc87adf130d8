/*
 * Shows two lists, the user's asked questions and followed columns, both loaded by one
 * MyQuaneRioPresenter that answers through the two view callbacks. Each list keeps its ids in a
 * separate list parallel to its adapter rows, so a tapped position maps to the id passed to the
 * detail or column screen. Each answer replaces its whole list, and an empty one reveals that
 * list's empty view.
 */
package com.galvovex.dezhouyun.quanerioPlus.ui;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.quanerioPlus.bean.MyQuaneRioFollowsBean;
import com.galvovex.dezhouyun.quanerioPlus.bean.MyQuaneRioQuestionBean;

import java.util.ArrayList;
import java.util.List;

import askviews.MyQuaneRioFollowsView;
import askviews.MyQuaneRioQuestionsView;
import quanerio.MyQuaneRioPresenter;

/**
 * The user's own ask-bar lists: the questions asked (each opens its detail) and the ask columns
 * followed (each opens the column).
 */
public class MyQuaneRioActivity extends BaseActivity implements MyQuaneRioQuestionsView, MyQuaneRioFollowsView {
    private MyQuaneRioPresenter presenter;
    /**
     * Index i holds the qid of adapter row i; both are cleared and filled together.
     */
    private final List<Integer> questionIds = new ArrayList<>();
    private final List<Integer> followIds = new ArrayList<>();
    private ArrayAdapter<String> questionsAdapter;
    private ArrayAdapter<String> followsAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_quanerio;
    }

    @Override
    protected void initView() {
        ListView questionsList = findViewById(R.id.my_quanerio_questions);
        questionsList.setEmptyView(findViewById(R.id.my_quanerio_questions_empty));
        questionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        questionsList.setAdapter(questionsAdapter);
        // The id goes as a String extra "qid", e.g. qid 7 as "7".
        questionsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, QuaneRioPlusDetailActivity.class);
            intent.putExtra("qid", String.valueOf(questionIds.get(position)));
            startActivity(intent);
        });
        ListView followsList = findViewById(R.id.my_quanerio_follows);
        followsList.setEmptyView(findViewById(R.id.my_quanerio_follows_empty));
        followsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        followsList.setAdapter(followsAdapter);
        followsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, QuaneRioPlusActivity.class);
            // The column id is passed the same way, as a String extra "aid", which
            // QuaneRioPlusActivity reads back with getString.
            intent.putExtra("aid", String.valueOf(followIds.get(position)));
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        presenter = new MyQuaneRioPresenter(this, this, this);
        // Each callback touches only its own list and ids, so the two answers may arrive in either
        // order.
        presenter.loadQuestions("1", "10");
        presenter.loadFollows("1", "10");
    }

    @Override
    public void getMyQuaneRioQuestionList(List<MyQuaneRioQuestionBean.ListEntity> list) {
        questionIds.clear();
        questionsAdapter.clear();
        // A null list leaves both lists empty, so the empty view shows. For two entries with qids
        // 3 and 9, those ids back rows 0 and 1.
        for (int i = 0; list != null && i < list.size(); i++) {
            questionIds.add(list.get(i).getQid());
            questionsAdapter.add(list.get(i).getContent());
        }
    }

    @Override
    public void getMyQuaneRioFollowsList(List<MyQuaneRioFollowsBean.ListEntity> list) {
        followIds.clear();
        followsAdapter.clear();
        for (int i = 0; list != null && i < list.size(); i++) {
            followIds.add(list.get(i).getAid());
            followsAdapter.add(list.get(i).getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
