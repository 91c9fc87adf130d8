/*
 * Binds HomeServiceWebViewActivity's views from its layout and releases them. The constructor
 * looks up each view by id and stores most of them in fields of the activity. Clicks on six of the
 * views go to the one onClick method, which gets the clicked view to tell them apart. Each
 * clickable view is also kept here so that unbind can remove its listener. unbind clears the
 * activity's fields and may run only once.
 */
package com.galvovex.dezhouyun.home.ui.service;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeServiceWebViewActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, and the check in unbind relies on that.
     */
    private HomeServiceWebViewActivity target;
    private View viewImgLeftNavagationBack;
    private View viewImgRightSubmit;
    private View viewImgRightFinish;
    private View viewLayoutError;
    private View viewImgRightShare;
    /**
     * The close button has no field on the activity. This is its only reference, used to remove
     * its listener.
     */
    private View viewImgLeftClose;

    public HomeServiceWebViewActivity_ViewBinding(final HomeServiceWebViewActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another type throws at bind time, and the quoted text names
        // the field in the error message.
        target.restrict_error_tv = Utils.findRequiredViewAsType(source, R.id.restrict_error_tv, "field 'restrict_error_tv'", TextView.class);
        target.layout_column_restrict_error = Utils.findRequiredViewAsType(source, R.id.layout_column_restrict_error, "field 'layout_column_restrict_error'", LinearLayout.class);
        // findRequiredView is followed by castView because the view is needed untyped for the
        // listener and typed for the field.
        view = Utils.findRequiredView(source, R.id.img_left_navagation_back, "field 'img_left_navagation_back' and method 'onClick'");
        target.img_left_navagation_back = Utils.castView(view, R.id.img_left_navagation_back, "field 'img_left_navagation_back'", ImageView.class);
        viewImgLeftNavagationBack = view;
        // Debounced: a click that arrives before the previous one has been handled is dropped, so
        // a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right_submit, "field 'imgRightSubmit' and method 'onClick'");
        target.imgRightSubmit = Utils.castView(view, R.id.img_right_submit, "field 'imgRightSubmit'", ImageView.class);
        viewImgRightSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right_finish, "field 'img_right_finish' and method 'onClick'");
        target.img_right_finish = Utils.castView(view, R.id.img_right_finish, "field 'img_right_finish'", ImageView.class);
        viewImgRightFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The whole error layout is clickable, so a tap anywhere on it reaches onClick.
        view = Utils.findRequiredView(source, R.id.layout_error, "field 'layoutError' and method 'onClick'");
        target.layoutError = Utils.castView(view, R.id.layout_error, "field 'layoutError'", LinearLayout.class);
        viewLayoutError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // errorIv, flHomeWebviewActivity and contentInitProgressbar are only looked up and are not
        // clickable.
        target.errorIv = Utils.findRequiredViewAsType(source, R.id.view_error_iv, "field 'errorIv'", ImageView.class);
        target.flHomeWebviewActivity = Utils.findRequiredViewAsType(source, R.id.fl_home_webview_activity, "field 'flHomeWebviewActivity'", FrameLayout.class);
        target.contentInitProgressbar = Utils.findRequiredViewAsType(source, R.id.avloadingprogressbar, "field 'contentInitProgressbar'", AVLoadingIndicatorView.class);
        view = Utils.findRequiredView(source, R.id.img_right_share, "field 'img_right_share' and method 'onClick'");
        target.img_right_share = Utils.castView(view, R.id.img_right_share, "field 'img_right_share'", ImageView.class);
        viewImgRightShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Bound for its click only; the view is not stored on the activity.
        view = Utils.findRequiredView(source, R.id.img_left_close, "method 'onClick'");
        viewImgLeftClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HomeServiceWebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so a second unbind fails at the
        // check above.
        this.target = null;

        target.restrict_error_tv = null;
        target.layout_column_restrict_error = null;
        target.img_left_navagation_back = null;
        target.imgRightSubmit = null;
        target.img_right_finish = null;
        target.layoutError = null;
        target.errorIv = null;
        target.flHomeWebviewActivity = null;
        target.contentInitProgressbar = null;
        target.img_right_share = null;

        // Each listener holds the activity, and removing them keeps the views from referencing it
        // after unbind.
        viewImgLeftNavagationBack.setOnClickListener(null);
        viewImgLeftNavagationBack = null;
        viewImgRightSubmit.setOnClickListener(null);
        viewImgRightSubmit = null;
        viewImgRightFinish.setOnClickListener(null);
        viewImgRightFinish = null;
        viewLayoutError.setOnClickListener(null);
        viewLayoutError = null;
        viewImgRightShare.setOnClickListener(null);
        viewImgRightShare = null;
        viewImgLeftClose.setOnClickListener(null);
        viewImgLeftClose = null;
    }
}
