/*
 * Shows one column's articles in a list and reloads them on demand. newInstance puts the column id
 * into the arguments, initData reads it back, and initView builds the list with an empty
 * SubAdapter. The first time the page is visible, or on refresh, loadColumn downloads on a worker
 * thread into a per-column cache file. It then reads that file back and posts the JSON to showList
 * on the main thread, which fills the adapter and shows or hides the empty view.
 */
package com.galvovex.dezhouyun.home.ui.newsFragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.BaseFragment;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.ArticleDownloader;
import com.galvovex.dezhouyun.common.FileUtils;
import com.galvovex.dezhouyun.subscribe.adapter.SubAdapter;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import u6.ServerConfig;

/**
 * One news-list column: downloads the column's article list (getArticles) through
 * ArticleDownloader into its cache file, and shows it with SubAdapter.
 */
public class NewsListFragment extends BaseFragment {
    /**
     * A folder shared by all columns, with one file per column inside it.
     */
    static final String COLUMN_FILE_PATH = "FounderReader" + File.separator + "columns";

    private String columnId;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SubAdapter adapter;
    /**
     * Bound to the main looper so that showList runs on the UI thread after the worker finishes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NewsListFragment newInstance(String columnId, String columnName) {
        Bundle args = new Bundle();
        args.putString("columnId", columnId);
        args.putString("columnName", columnName);
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle bundle) {
        columnId = bundle.getString("columnId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.news_list_recycler);
        emptyView = rootView.findViewById(R.id.news_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SubAdapter(mActivity, new ArrayList());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstVisible() {
        loadColumn();
    }

    @Override
    protected void onVisible() {
        // the rows are drawn again for the account now logged in
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onHidden() {
    }

    public SubAdapter getAdapter() {
        return adapter;
    }

    /** Loads the column again from the server, whatever the age of its cache file. */
    public void refresh() {
        ReaderApplication.isManualFlush = true;
        loadColumn();
    }

    void loadColumn() {
        // The worker thread keeps the application context rather than the fragment's, since the
        // fragment may be gone by the time the worker ends.
        final Context context = mContext.getApplicationContext();
        // One cache file per column, e.g. getArticles_columnId_12 for column 12. Only the first
        // page is ever requested.
        final String fileName = "getArticles_columnId_" + columnId;
        final String url = ServerConfig.getInstance().getBaseUrl() + "/api/getArticles?columnId=" + columnId
                + "&uid=" + AccountInfoHelper.getUserInfo().get("uid") + "&pageNum=1";
        new Thread(() -> {
            new ArticleDownloader().downloadAndCache(context, url, COLUMN_FILE_PATH, fileName,
                    FileUtils.getStorageMode(), null, null, true);
            // Reads the cache file whatever the download's outcome, so the list shows whatever the
            // file holds after the attempt.
            final String json = FileUtils.readFile(context, COLUMN_FILE_PATH, fileName, FileUtils.getStorageMode());
            handler.post(() -> showList(json));
        }).start();
    }

    private void showList(String json) {
        // The worker may finish after the fragment is detached, and its result is then dropped.
        if (!isAdded()) {
            return;
        }
        String list = null;
        try {
            // Missing or unparsable JSON, or no list key, leaves list null, and it goes to
            // parseList as null.
            list = new JSONObject(json).getJSONArray("list").toString();
        } catch (Exception e) {
            // no list downloaded
        }
        adapter.setData(adapter.parseList(list));
        // The empty view follows the adapter's count after the new data is set, so it reflects
        // this load only.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
