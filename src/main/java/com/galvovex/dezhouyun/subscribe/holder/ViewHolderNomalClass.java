/*
 * Keeps the views of one normal article row, looked up once in the constructor of the static
 * nested holder and exposed as public fields for the code that fills the row; the outer class
 * holds nothing else.
 */
package com.galvovex.dezhouyun.subscribe.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;

/**
 * Holder of the normal article row of the news list.
 */
public class ViewHolderNomalClass {

    /**
     * Title, and the bottom line: type, tag, copyright, publish time, read count and living time;
     * the blanks are unseen copies of the publish time and the read count at their full width.
     */
    public static class ViewHolderNomal extends RecyclerView.ViewHolder {
        public TextView sub_title;
        public TextView tvNewsItemType;
        public TextView tvNewsItemTag;
        public TextView tvNewsItemCopyright;
        public TextView tvNewsItemPublishTime;
        public TextView news_item_publish_time_blank;
        public TextView tvReadCount;
        public TextView read_count_blank;
        public TextView tvNewsItemLivingTime;

        public ViewHolderNomal(View itemView) {
            super(itemView);
            // Field names and ids do not always agree (tvReadCount is news_item_read_count), so
            // match each field by its findViewById id, not by its name; an id missing from the
            // layout leaves that field null.
            sub_title = itemView.findViewById(R.id.sub_title);
            tvNewsItemType = itemView.findViewById(R.id.news_item_type);
            tvNewsItemTag = itemView.findViewById(R.id.news_item_tag);
            tvNewsItemCopyright = itemView.findViewById(R.id.news_item_copyright);
            tvNewsItemPublishTime = itemView.findViewById(R.id.news_item_publish_time);
            news_item_publish_time_blank = itemView.findViewById(R.id.news_item_publish_time_blank);
            tvReadCount = itemView.findViewById(R.id.news_item_read_count);
            read_count_blank = itemView.findViewById(R.id.read_count_blank);
            tvNewsItemLivingTime = itemView.findViewById(R.id.news_item_living_time);
        }
    }
}
