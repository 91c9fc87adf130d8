/*
 * Finds the activity's views by id, stores them in its fields, and routes clicks on both toolbar
 * buttons to its onClick. unbind reverses this and may be called only once. The constructor must
 * run after the layout is set, because every lookup is required.
 */
package com.galvovex.dezhouyun.home.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeWxHuodongActivity_ViewBinding implements Unbinder {
    private HomeWxHuodongActivity target;

    private View viewImgLeftNavagationBack;
    private View viewImgRightSubmit;

    /**
     * Every lookup is required, so a missing id fails with an error that names the field. The two
     * clickable views are kept so that unbind can detach their listeners.
     */
    public HomeWxHuodongActivity_ViewBinding(final HomeWxHuodongActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_left_navagation_back, "field 'imgLeftNavagationBack' and method 'onClick'");
        target.imgLeftNavagationBack = Utils.castView(view, R.id.img_left_navagation_back, "field 'imgLeftNavagationBack'", ImageView.class);
        viewImgLeftNavagationBack = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.contentInitProgressbar = Utils.findRequiredViewAsType(source, R.id.avloadingprogressbar, "field 'contentInitProgressbar'", AVLoadingIndicatorView.class);
        target.layoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layoutError'", LinearLayout.class);
        target.errorIv = Utils.findRequiredViewAsType(source, R.id.view_error_iv, "field 'errorIv'", ImageView.class);
        target.flWebView = Utils.findRequiredViewAsType(source, R.id.fl_web_view, "field 'flWebView'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.img_right_submit, "field 'imgRightSubmit' and method 'onClick'");
        target.imgRightSubmit = Utils.castView(view, R.id.img_right_submit, "field 'imgRightSubmit'", ImageView.class);
        viewImgRightSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HomeWxHuodongActivity target = this.target;
        // target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgLeftNavagationBack = null;
        target.contentInitProgressbar = null;
        target.layoutError = null;
        target.errorIv = null;
        target.flWebView = null;
        target.imgRightSubmit = null;

        // Detaching the listeners stops the views from holding on to the activity through the
        // click callbacks.
        viewImgLeftNavagationBack.setOnClickListener(null);
        viewImgLeftNavagationBack = null;
        viewImgRightSubmit.setOnClickListener(null);
        viewImgRightSubmit = null;
    }
}
