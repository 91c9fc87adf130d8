/*
 * Builds a vertical stack of plain TextViews, one per map handed to setData, each showing that
 * map's "title" value. A tap passes the very map the title came from to the listener set by
 * setOnItemClickListener. The listener field is read at tap time, so it may be set before or after
 * setData, and a tap with none set does nothing.
 */
package com.galvovex.dezhouyun.subscribe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;

import java.util.HashMap;
import java.util.List;

/**
 * A vertical list of news titles inside one row; a tap on a title reports that item's map.
 */
public class SubNewsVerticalList extends LinearLayout {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(HashMap map);
    }

    public SubNewsVerticalList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SubNewsVerticalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setData(List<HashMap> items) {
        // Clearing first makes a second setData replace the titles rather than append to them; an
        // empty list leaves the view empty.
        removeAllViews();
        for (final HashMap item : items) {
            TextView title = new TextView(getContext());
            title.setText((String) item.get("title"));
            title.setTextColor(getResources().getColor(R.color.news_title_text));
            title.setPadding(0, 8, 0, 8);
            title.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });
            addView(title);
        }
    }
}
