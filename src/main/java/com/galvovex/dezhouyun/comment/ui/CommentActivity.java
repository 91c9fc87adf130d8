/*
 * Shows the first page of one article's comments as plain text rows and, when opened with isInput,
 * lets the user post a comment. The extras are read into fields first, and initView depends on
 * that because it uses isInput to show or hide the input box. The same fields build both the list
 * URL and the commit map. A commit goes to CommentCommitPresenter, which answers through
 * isCommitCommentSucess. On success the box is cleared and initData reloads the list, so a new
 * comment appears only once the server lists it.
 */
package com.galvovex.dezhouyun.comment.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import callback.ResponseCallback;
import g5.AppConfig;
import network.HttpClient;
import u6.ServerConfig;
import v3.CommentCommitPresenter;
import x3.CommentCommitView;
import y9.ToastUtils;

/**
 * The comments of one article (extra newsid), and with isInput a box to write one, committed through
 * CommentCommitPresenter.
 */
public class CommentActivity extends BaseActivity implements CommentCommitView {
    private int newsId;
    private String topic;
    private int sourceType;
    private int articleType;
    private boolean isInput;
    private CommentCommitPresenter presenter;
    private ArrayAdapter<String> adapter;
    ListView commentList;
    TextView emptyView;
    EditText commentEdit;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing int extras read as 0 and a missing isInput reads as false, so opening without
        // extras hides the input box.
        newsId = extras.getInt("newsid");
        topic = extras.getString("topic");
        sourceType = extras.getInt("sourceType");
        articleType = extras.getInt("articleType");
        isInput = extras.getBoolean("isInput");
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.comment_title);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        commentList = findViewById(R.id.comment_list);
        emptyView = findViewById(R.id.comment_empty);
        commentEdit = findViewById(R.id.comment_edit);
        // Each row is one string of the form "userName: content", with no custom layout.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        commentList.setAdapter(adapter);
        presenter = new CommentCommitPresenter(this, this);
        findViewById(R.id.comment_input_layout).setVisibility(isInput ? View.VISIBLE : View.GONE);
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitComment();
            }
        });
    }

    @Override
    protected void initData() {
        // Only page 1 is requested. With sourceType 0 and newsId 42, the path is
        // "/api/getCommentList?sourceType=0&rootID=42&pageNum=1" after the base URL.
        String url = ServerConfig.getInstance().getBaseUrl() + "/api/getCommentList?sourceType=" + sourceType
                + "&rootID=" + newsId + "&pageNum=1";
        HttpClient.getInstance().get(url, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Clearing first makes a reload after a commit replace the rows instead of
                // appending duplicates.
                adapter.clear();
                JSONArray list = null;
                try {
                    // A reply that is not a JSON object leaves list null. The loop then adds
                    // nothing, and the empty view is shown.
                    list = new JSONObject(response).optJSONArray("list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // optString returns "" for a missing key, so a row without a user name reads
                    // ": text".
                    adapter.add(item.optString("userName") + ": " + item.optString("content"));
                }
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message) {
                // A failed request shows the empty view but leaves any rows from an earlier load
                // in the adapter.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void commitComment() {
        // Trimming makes input made only of spaces count as empty, so it is refused with a toast.
        String content = commentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(getString(R.string.no_comment));
            return;
        }
        Account account = getAccountInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", "dzy");
        map.put("rootID", String.valueOf(newsId));
        map.put("sourceType", String.valueOf(sourceType));
        map.put("articleType", String.valueOf(articleType));
        map.put("topic", StringUtils.encodeTopic(topic));
        map.put("content", content);
        // With no account, userID is "-1" and the name is the generic mobile-user string instead
        // of the configured user name.
        map.put("userID", account != null ? String.valueOf(account.getUid()) : "-1");
        map.put("userName", account != null ? AppConfig.getUserConfig().userName : getString(R.string.base_mobile_user));
        presenter.commitComment(map);
    }

    @Override
    public void isCommitCommentSucess(String status, String targetId, boolean isSuccess, int commentStrategy) {
        // On failure the server's status text is shown and the typed comment is kept.
        if (!isSuccess) {
            ToastUtils.show(status);
            return;
        }
        // commentStrategy 1 shows the success text for comments published without review; any
        // other value shows the plain success text.
        ToastUtils.show(getString(commentStrategy == 1 ? R.string.commit_success_noAudit : R.string.commit_success));
        commentEdit.setText("");
        initData();
    }
}
