/*
 * Shows a single news column. The column's id and name come from the extras, the name goes into
 * the title, and a NewsListFragment for that column is placed in the content area.
 */
package com.galvovex.dezhouyun.home.ui.newsFragments;

import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.bean.ExchangeColumnBean;

/**
 * One column's news list: the column of the extra "column" (ExchangeColumnBean), or of the
 * extras "columnID" and "columnName".
 */
public class NewsColumnListActivity extends BaseActivity {
    private String columnId;
    private String columnName;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A serialized column bean wins. The separate string extras are read only when it is
        // absent.
        ExchangeColumnBean column = (ExchangeColumnBean) extras.getSerializable("column");
        if (column != null) {
            columnId = column.columnID;
            columnName = column.columnName;
        } else {
            columnId = extras.getString("columnID");
            columnName = extras.getString("columnName");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_column_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.column_list_title)).setText(columnName);
        // When the activity is recreated, the fragment manager has already restored the list, so a
        // new one is added only when none exists.
        if (getSupportFragmentManager().findFragmentById(R.id.column_list_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.column_list_content, NewsListFragment.newInstance(columnId, columnName))
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }
}
