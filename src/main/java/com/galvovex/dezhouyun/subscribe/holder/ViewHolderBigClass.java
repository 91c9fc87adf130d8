/*
 * Keeps the views of one big video row of the news list, looked up once when the holder is built
 * so that a recycled row can be filled again without searching its layout. The outer class only
 * groups the static nested holder. That holder is built from an inflated row view and exposes
 * every looked-up view as a public field for the code that binds the row.
 */
package com.galvovex.dezhouyun.subscribe.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.videoPlayer.ListVideoView;
import com.galvovex.dezhouyun.widget.MoreTextView2;

/**
 * Holder of the big video row of the news list.
 */
public class ViewHolderBigClass {

    /**
     * The in-place player under the cover layer (cover picture and title) and the play button; the
     * stop control shows while the video plays. Below: the source line and the article's text.
     */
    public static class ViewHolderBig extends RecyclerView.ViewHolder {
        public ListVideoView videoView;
        public View newsItemBigTopView;
        public ImageView bigCover;
        public TextView bigTitle;
        public View news_item_big_top_view2;
        public ImageView controller_stop_play2;
        public TextView bigSource;
        public LinearLayout bigArticleLayout;
        public TextView bigArticleInfo;
        public MoreTextView2 bigAbstract;

        public ViewHolderBig(View itemView) {
            super(itemView);
            // findViewById gives null when the row layout lacks an id, and that field then stays
            // null until its first use fails, so these ids must match the layout the row is
            // inflated from.
            videoView = itemView.findViewById(R.id.big_video_view);
            newsItemBigTopView = itemView.findViewById(R.id.news_item_big_top_view);
            bigCover = itemView.findViewById(R.id.big_cover);
            bigTitle = itemView.findViewById(R.id.big_title);
            news_item_big_top_view2 = itemView.findViewById(R.id.news_item_big_top_view2);
            controller_stop_play2 = itemView.findViewById(R.id.controller_stop_play2);
            bigSource = itemView.findViewById(R.id.big_source);
            bigArticleLayout = itemView.findViewById(R.id.big_article_layout);
            bigArticleInfo = itemView.findViewById(R.id.big_article_info);
            bigAbstract = itemView.findViewById(R.id.big_abstract);
        }
    }
}
