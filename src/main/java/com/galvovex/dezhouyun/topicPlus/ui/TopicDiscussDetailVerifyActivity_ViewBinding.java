/*
 * Connects TopicDiscussDetailVerifyActivity's view fields to the views of its layout and sends
 * taps on two of them to its onClick, following ButterKnife's binding pattern. The constructor
 * looks up each id in source and assigns the view to target; unbind undoes this by nulling the
 * fields and removing the two listeners. Binding must happen after the layout exists, and unbind
 * may run only once.
 */
package com.galvovex.dezhouyun.topicPlus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.widget.MyGridView;

public class TopicDiscussDetailVerifyActivity_ViewBinding implements Unbinder {
    private TopicDiscussDetailVerifyActivity target;

    /**
     * The two clickable views are kept apart from target's fields so that unbind can still reach
     * them to remove their listeners after target is cleared.
     */
    private View viewDetailUrlIv;
    private View viewDetailChangeTv;

    public TopicDiscussDetailVerifyActivity_ViewBinding(final TopicDiscussDetailVerifyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException when source has no view with the
        // id, and castView does the same for a view of the wrong class; the quoted text names the
        // field in that message.
        target.detailTitleTv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_title_tv, "field 'detailTitleTv'", TextView.class);
        target.detailContentTv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_content_tv, "field 'detailContentTv'", TextView.class);
        target.detailStateTv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_state_tv, "field 'detailStateTv'", TextView.class);
        target.detailStateIv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_state_iv, "field 'detailStateIv'", ImageView.class);
        target.detailReasonTv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_reason_tv, "field 'detailReasonTv'", TextView.class);
        target.detailTimeTv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_time_tv, "field 'detailTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.topic_discuss_detail_url_iv, "field 'detailUrlIv' and method 'onClick'");
        target.detailUrlIv = Utils.castView(view, R.id.topic_discuss_detail_url_iv, "field 'detailUrlIv'", ImageView.class);
        viewDetailUrlIv = view;
        // DebouncingOnClickListener ignores further taps until the current one has been handled,
        // so a quick double tap reaches onClick once; both clickable views call the same
        // target.onClick, passing the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.detailUrlGv = Utils.findRequiredViewAsType(source, R.id.topic_discuss_detail_url_gv, "field 'detailUrlGv'", MyGridView.class);
        view = Utils.findRequiredView(source, R.id.topic_discuss_detail_change_tv, "field 'detailChangeTv' and method 'onClick'");
        target.detailChangeTv = Utils.castView(view, R.id.topic_discuss_detail_change_tv, "field 'detailChangeTv'", TextView.class);
        viewDetailChangeTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ll_videoplayer = Utils.findRequiredViewAsType(source, R.id.ll_videoplayer, "field 'll_videoplayer'", RelativeLayout.class);
        target.img_news_item_big_riv_image = Utils.findRequiredViewAsType(source, R.id.img_news_item_big_riv_image, "field 'img_news_item_big_riv_image'", ImageView.class);
        target.center_play_icon = Utils.findRequiredViewAsType(source, R.id.center_play_icon, "field 'center_play_icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopicDiscussDetailVerifyActivity target = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detailTitleTv = null;
        target.detailContentTv = null;
        target.detailStateTv = null;
        target.detailStateIv = null;
        target.detailReasonTv = null;
        target.detailTimeTv = null;
        target.detailUrlIv = null;
        target.detailUrlGv = null;
        target.detailChangeTv = null;
        target.ll_videoplayer = null;
        target.img_news_item_big_riv_image = null;
        target.center_play_icon = null;

        // The stored views are used here because target's fields, including detailUrlIv and
        // detailChangeTv, are already null at this point.
        viewDetailUrlIv.setOnClickListener(null);
        viewDetailUrlIv = null;
        viewDetailChangeTv.setOnClickListener(null);
        viewDetailChangeTv = null;
    }
}
