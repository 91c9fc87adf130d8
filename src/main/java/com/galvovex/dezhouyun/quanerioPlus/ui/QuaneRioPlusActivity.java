/*
 * Runs one ask column screen identified by the "aid" extra. A QuaneRioPresenter loads the column's
 * info, the question pages and follow changes, and answers through the QuaneRioView callbacks.
 * pageNum tracks the page last requested: page 1 answers replace the list, later pages are
 * appended, and the more button shows while the server reports more. isFollow mirrors the server's
 * follow state and decides both the button text and what a tap asks for. A successfully asked
 * question reloads the list from page 1.
 */
package com.galvovex.dezhouyun.quanerioPlus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusMainInfoResponse;
import com.galvovex.dezhouyun.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.dezhouyun.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import askbarview.QuaneRioView;
import callback.ResponseCallback;
import quanerio.QuaneRioPresenter;
import y9.ToastUtils;

/**
 * An ask column (extra "aid"): its info, its questions page by page, the ask box and the follow
 * button. A question opens its detail.
 */
public class QuaneRioPlusActivity extends BaseActivity implements QuaneRioView {
    private QuaneRioPresenter presenter;
    private String aid;
    /**
     * Starts at 1. The more button raises it before each request, and a successful question sets
     * it back to 1.
     */
    private int pageNum = 1;
    private boolean isFollow;
    /**
     * Parallel to the adapter rows: row i shows questions[i].content and opens questions[i].qid.
     */
    private final List<QuaneRioPlusQuestListResponse.ListEntity> questions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private TextView tvTitle;
    private TextView tvDescription;
    private Button btnFollow;
    private ProgressBar loading;
    private TextView tvError;
    private Button btnMore;
    private EditText etAsk;

    @Override
    protected void getBundleExtras(Bundle extras) {
        aid = extras.getString("aid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_quanerio_plus;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.quanerio_title);
        tvDescription = findViewById(R.id.quanerio_description);
        btnFollow = findViewById(R.id.quanerio_follow);
        loading = findViewById(R.id.quanerio_loading);
        tvError = findViewById(R.id.quanerio_error);
        btnMore = findViewById(R.id.quanerio_more);
        etAsk = findViewById(R.id.quanerio_ask_input);
        ListView listView = findViewById(R.id.quanerio_questions);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, QuaneRioPlusDetailActivity.class);
            intent.putExtra("qid", String.valueOf(questions.get(position).getQid()));
            startActivity(intent);
        });
        // Sends the opposite of the shown state: 0 to unfollow while following, 1 to follow
        // otherwise. isFollow changes only when followResult reads the server's answer.
        btnFollow.setOnClickListener(v -> presenter.followAsk(currentUid(), aid, "", isFollow ? 0 : 1));
        btnMore.setOnClickListener(v -> {
            // Incremented before the request, e.g. taps after page 1 ask for page 2, then page 3.
            // That answer is appended because pageNum is no longer 1.
            pageNum++;
            presenter.loadQuestionList(aid, currentUid(), String.valueOf(pageNum));
        });
        findViewById(R.id.quanerio_ask_submit).setOnClickListener(v -> submitQuestion());
    }

    @Override
    protected void initData() {
        presenter = new QuaneRioPresenter(this);
        presenter.loadAskInfo(aid, aid, String.valueOf(pageNum));
    }

    private String currentUid() {
        // Read fresh on each use, so every request carries the user id of that moment.
        return (String) AccountInfoHelper.getUserInfo().get("uid");
    }

    private void submitQuestion() {
        String content = etAsk.getText().toString().trim();
        // Blank or whitespace-only text is dropped without a request.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        presenter.submitQuestion(content, "0", aid, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                JSONObject result = parse(data);
                // A missing or non-boolean success field counts as failure. So does an unparsable
                // answer, since parse then gives an empty object.
                if (result.optBoolean("success")) {
                    etAsk.setText("");
                    ToastUtils.show(getString(R.string.quanerio_ask_done));
                    // Resetting to page 1 makes the reload rebuild the list instead of appending
                    // to it.
                    pageNum = 1;
                    presenter.loadQuestionList(aid, currentUid(), String.valueOf(pageNum));
                } else {
                    showError(result.optString("msg"));
                }
            }

            @Override
            public void onFailure(String msg) {
                showError(msg);
            }
        });
    }

    /**
     * Never throws: null or malformed text gives an empty JSONObject, on which the opt calls
     * return false, 0 or an empty string.
     */
    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void showFollow() {
        btnFollow.setText(isFollow ? R.string.quanerio_following : R.string.quanerio_follow);
    }

    @Override
    public void showLoading() {
        // Hides an earlier error so it does not stay on screen during a fresh load.
        tvError.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        // An empty message, such as optString of a missing msg, falls back to the generic error
        // text.
        tvError.setText(StringUtils.isEmpty(msg) ? getString(R.string.quanerio_error) : msg);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void getQuaneRioPlusBaseInfo(QuaneRioPlusMainInfoResponse response) {
        tvTitle.setText(response.getTitle());
        tvDescription.setText(response.getDescription());
        // Only 1 means following; any other value shows the follow text.
        isFollow = response.getIsFollow() == 1;
        showFollow();
    }

    @Override
    public void getQuaneRioPlusQuestionListData(boolean haveMore, int rowNumber, int lastFileID, QuaneRioPlusQuestListResponse response) {
        hideLoading();
        // Page 1 replaces both the entries and the rows, keeping them in step.
        if (pageNum == 1) {
            questions.clear();
            adapter.clear();
        }
        if (response.getList() != null) {
            for (QuaneRioPlusQuestListResponse.ListEntity entity : response.getList()) {
                questions.add(entity);
                adapter.add(entity.getContent());
            }
        }
        // haveMore alone decides whether another page can be asked for.
        btnMore.setVisibility(haveMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void followResult(String data, int followStatus) {
        // Empty data counts as failure before any parsing.
        if (StringUtils.isEmpty(data)) {
            showError(getString(R.string.quanerio_follow_failed));
            return;
        }
        JSONObject result = parse(data);
        if (!result.optBoolean("success")) {
            showError(result.optString("msg"));
            return;
        }
        // Takes the state from the server's answer, so a missing isFollow reads as 0 and shows the
        // follow text.
        isFollow = result.optInt("isFollow") == 1;
        showFollow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
