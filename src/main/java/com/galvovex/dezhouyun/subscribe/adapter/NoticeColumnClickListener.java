/*
 * Opens the news column list for a notice column. If ClickGuard does not reject the tap as a fast
 * click, the column is converted to an ExchangeColumnBean and put in a Bundle as the serializable
 * "column" extra. NewsColumnListActivity is then started from the adapter's context.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvovex.dezhouyun.bean.ExchangeColumnBean;
import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsColumnListActivity;

import z4.ClickGuard;

class NoticeColumnClickListener
        implements View.OnClickListener {
    final SubAdapter adapter;
    final NoticeColumn column;

    NoticeColumnClickListener(SubAdapter subAdapter, NoticeColumn column) {
        this.adapter = subAdapter;
        this.column = column;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, so a burst starts one activity rather than several.
        if (!ClickGuard.isFastClick()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ExchangeColumnBean exchangeColumnBean = ExchangeColumnBean.exchangeNoticeColumn(this.column);
            bundle.putSerializable("column", exchangeColumnBean);
            intent.putExtras(bundle);
            intent.setClass(this.adapter.context, NewsColumnListActivity.class);
            this.adapter.context.startActivity(intent);
        }
    }
}
