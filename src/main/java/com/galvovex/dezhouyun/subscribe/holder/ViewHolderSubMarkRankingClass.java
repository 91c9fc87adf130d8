/*
 * Keeps the views of a column ranking row: the title plus three numbered places, each an image and
 * a name. All of them are found once in the static nested holder's constructor and exposed as
 * public fields.
 */
package com.galvovex.dezhouyun.subscribe.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;

/**
 * Holder of the column ranking row of the news list.
 */
public class ViewHolderSubMarkRankingClass {

    /** The ranking title and its top three columns, each a picture and a name. */
    public static class ViewHolderSubMarkRanking extends RecyclerView.ViewHolder {
        public TextView ranking_title;
        public ImageView lv1_img;
        public ImageView lv2_img;
        public ImageView lv3_img;
        public TextView lv1_name;
        public TextView lv2_name;
        public TextView lv3_name;

        public ViewHolderSubMarkRanking(View itemView) {
            super(itemView);
            ranking_title = itemView.findViewById(R.id.ranking_title);
            // The places pair by number, lv1_img with lv1_name and so on, and each id matches its
            // field name one to one.
            lv1_img = itemView.findViewById(R.id.lv1_img);
            lv2_img = itemView.findViewById(R.id.lv2_img);
            lv3_img = itemView.findViewById(R.id.lv3_img);
            lv1_name = itemView.findViewById(R.id.lv1_name);
            lv2_name = itemView.findViewById(R.id.lv2_name);
            lv3_name = itemView.findViewById(R.id.lv3_name);
        }
    }
}
