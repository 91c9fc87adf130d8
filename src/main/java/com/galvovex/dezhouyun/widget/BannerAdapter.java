/*
 * Fakes an endless carousel by reporting Integer.MAX_VALUE pages whenever the list has items and
 * mapping every page back onto the list by remainder, so the same pictures repeat. Each bound page
 * loads the item's recommendedPic, or its image URL when that is empty, into a full-size cropped
 * ImageView. A click on a page reports the list index, not the page number.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.audio.bean.AudioArticleBean;
import com.galvovex.dezhouyun.util.StringUtils;

import java.util.List;

/**
 * The pages of an endless banner: each special topic's picture, over and over; a tap gives the
 * topic's index in the list.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BannerAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero pages, which also keeps onBindViewHolder from taking a
        // remainder by a zero size.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With 3 items, page 7 gives index 1, so a tap on page 7 reports the second topic.
        final int index = position % items.size();
        // The raw List is cast per item, so every element must be an AudioArticleBean or binding
        // throws ClassCastException.
        AudioArticleBean item = (AudioArticleBean) items.get(index);
        Glide.with(context).load(StringUtils.isEmpty(item.recommendedPic) ? item.getImgUrl() : item.recommendedPic)
                .placeholder(R.drawable.holder_big_43).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(index);
            }
        });
    }
}
