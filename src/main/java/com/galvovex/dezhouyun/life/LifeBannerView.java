/*
 * Shows columns as pages of a flipper whose height follows its width. setData builds one page per
 * column, with its picture and optionally its name, and hooks each page's tap to the entry at the
 * same index of the constructor's list. onMeasure forces the height to the width divided by the
 * ratio. Pages change every three seconds once flipping has started.
 */
package com.galvovex.dezhouyun.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.audio.bean.AudioArticleBean;
import com.galvovex.dezhouyun.bean.Column;
import com.galvovex.dezhouyun.newsdetail.NewsSpecialActivity;

import java.util.List;

/**
 * A carousel of columns at a width-to-height ratio: each column's picture and name, turning by
 * itself while shown when auto-play is on. A tap opens the special topic of that page.
 */
public class LifeBannerView extends ViewFlipper {
    private final Activity activity;
    private final List items;
    private final double ratio;
    private final boolean showTitle;

    public LifeBannerView(Activity activity, Context context, List items, boolean isHome, boolean isLife, int style,
                          int count, int columnId, double ratio, boolean showIndicator, boolean showTitle) {
        super(context);
        this.activity = activity;
        this.items = items;
        this.ratio = ratio;
        this.showTitle = showTitle;
        // 3000 ms between pages.
        setFlipInterval(3000);
    }

    public void setAutoPlay(boolean autoPlay) {
        // ViewFlipper starts flipping from this flag when the view is attached to a window, so the
        // flag has effect when set before attaching.
        setAutoStart(autoPlay);
    }

    public void setData(List columns) {
        // Calling setData again replaces all pages rather than adding to them.
        removeAllViews();
        for (int i = 0; i < columns.size(); i++) {
            Column column = (Column) columns.get(i);
            FrameLayout page = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(getContext()).load(column.imgUrl).placeholder(R.drawable.holder_big_43).into(image);
            if (showTitle) {
                TextView name = new TextView(getContext());
                name.setText(column.columnName);
                page.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            // The tap target comes from the constructor's list at the same index. That list must
            // hold at least as many entries as columns, each an AudioArticleBean, while the
            // picture and name come from columns.
            final AudioArticleBean item = (AudioArticleBean) items.get(i);
            page.setOnClickListener(v -> {
                Intent intent = new Intent(activity, NewsSpecialActivity.class);
                intent.putExtra("fileID", "" + item.getFileID());
                intent.putExtra("specialTitle", item.getColumnName());
                intent.putExtra("linkID", "" + item.getColumnID());
                intent.putExtra("titleImageUrl", item.getImgUrl());
                intent.putExtra("share_pic", item.getSharePic());
                intent.putExtra("specialSubArticlsDisplayRule", item.specialSubArticlsDisplayRule);
                activity.startActivity(intent);
            });
            addView(page);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the width offered, also where it is UNSPECIFIED (in a horizontal scroll view)
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both dimensions are made exact. With width 1080 and ratio 1.5 the height is 720, and any
        // fraction is truncated.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
    }
}
