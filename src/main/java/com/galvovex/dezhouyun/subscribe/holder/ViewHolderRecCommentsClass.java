/*
 * Keeps the two views of a recommended-comments row, looked up once when the static nested holder
 * is built from the inflated row.
 */
package com.galvovex.dezhouyun.subscribe.holder;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;

/**
 * Holder of the recommended-comments row of the news list.
 */
public class ViewHolderRecCommentsClass {

    /** The row title and a flipper showing one recommended comment at a time. */
    public static class ViewHolderRecComments extends RecyclerView.ViewHolder {
        public TextView rec_comments_title;
        public ViewFlipper rec_comments_flipper_1;

        public ViewHolderRecComments(View itemView) {
            super(itemView);
            rec_comments_title = itemView.findViewById(R.id.rec_comments_title);
            // Only the flipper itself is looked up here, not the comment views it cycles through.
            rec_comments_flipper_1 = itemView.findViewById(R.id.rec_comments_flipper_1);
        }
    }
}
