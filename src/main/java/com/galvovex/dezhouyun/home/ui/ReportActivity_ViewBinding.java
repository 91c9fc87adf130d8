/*
 * Binds a ReportActivity's views from its layout and releases them again. The constructor looks up
 * each required view by id and stores it in a field of the activity, and unbind clears those
 * fields. Only the view with id baoliao_save is clickable, and its clicks go to the activity's
 * onViewClicked. The binding holds the activity until unbind, which may run only once.
 */
package com.galvovex.dezhouyun.home.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.widget.TypefaceTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class ReportActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null here marks the bindings as already released.
     */
    private ReportActivity target;

    /**
     * Kept apart from target.right_submit so that unbind can still detach the listener after it
     * has cleared the activity's field.
     */
    private View viewBaoliaoSave;

    public ReportActivity_ViewBinding(final ReportActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or its view has
        // another type, so a layout change fails at bind time. The quoted text names the field in
        // that error.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.layoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layoutError'", LinearLayout.class);
        target.toorbar_back_lay = Utils.findRequiredViewAsType(source, R.id.toorbar_back_lay, "field 'toorbar_back_lay'", LinearLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.avloadingprogressbar, "field 'loadingView'", AVLoadingIndicatorView.class);
        target.viewErrorIv = Utils.findRequiredViewAsType(source, R.id.view_error_iv, "field 'viewErrorIv'", ImageView.class);
        target.viewErrorTv = Utils.findRequiredViewAsType(source, R.id.view_error_tv, "field 'viewErrorTv'", TypefaceTextView.class);
        target.tv_home_title = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'tv_home_title'", TextView.class);
        target.img_left_navagation_back = Utils.findRequiredViewAsType(source, R.id.img_left_navagation_back, "field 'img_left_navagation_back'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.baoliao_save, "field 'right_submit' and method 'onViewClicked'");
        target.right_submit = Utils.castView(view, R.id.baoliao_save, "field 'right_submit'", TextView.class);
        viewBaoliaoSave = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ReportActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
        target.layoutError = null;
        target.toorbar_back_lay = null;
        target.loadingView = null;
        target.viewErrorIv = null;
        target.viewErrorTv = null;
        target.tv_home_title = null;
        target.img_left_navagation_back = null;
        target.right_submit = null;

        // The listener holds the activity, so removing it stops the view from referencing the
        // activity after unbind.
        viewBaoliaoSave.setOnClickListener(null);
        viewBaoliaoSave = null;
    }
}
