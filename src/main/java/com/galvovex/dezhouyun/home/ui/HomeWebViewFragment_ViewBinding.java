/*
 * Binds HomeWebViewFragment's views to its fields and sends clicks on four of them to its onClick.
 * unbind removes those listeners and clears the fields. The clickable views are kept in one array
 * that is built after the lookups, so none of its entries is null.
 */
package com.galvovex.dezhouyun.home.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeWebViewFragment_ViewBinding implements Unbinder {
    private HomeWebViewFragment target;
    /**
     * Holds the views that got click listeners. unbind walks the same array to detach them.
     */
    private View[] clickViews;

    public HomeWebViewFragment_ViewBinding(final HomeWebViewFragment target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing from source, so the fragment's root must
        // contain all ten ids.
        target.flHomeWebview = Utils.findRequiredViewAsType(source, R.id.fl_home_webview, "field 'flHomeWebview'", FrameLayout.class);
        target.errorIv = Utils.findRequiredViewAsType(source, R.id.view_error_iv, "field 'errorIv'", ImageView.class);
        target.layoutError = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layoutError' and method 'onClick'", LinearLayout.class);
        target.proNewslist = Utils.findRequiredViewAsType(source, R.id.avloadingprogressbar, "field 'proNewslist'", AVLoadingIndicatorView.class);
        target.layout_column_restrict_error = Utils.findRequiredViewAsType(source, R.id.layout_column_restrict_error, "field 'layout_column_restrict_error'", LinearLayout.class);
        target.img_share = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'img_share' and method 'onClick'", ImageView.class);
        target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close' and method 'onClick'", ImageView.class);
        target.imgbtnWebviewBack = Utils.findRequiredViewAsType(source, R.id.imgbtn_webview_back, "field 'imgbtnWebviewBack' and method 'onClick'", ImageView.class);
        target.restrict_error_tv = Utils.findRequiredViewAsType(source, R.id.restrict_error_tv, "field 'restrict_error_tv'", TextView.class);
        target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", RelativeLayout.class);
        // Filled from the fields just set, so it must stay below the lookups or it would hold
        // nulls and fail in the loop.
        clickViews = new View[]{target.imgbtnWebviewBack, target.layoutError, target.img_close, target.img_share};
        for (View view : clickViews) {
            // Each view gets its own debouncing listener, and all of them call the fragment's
            // onClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }
    }

    @Override
    public void unbind() {
        HomeWebViewFragment target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Listeners come off while clickViews still holds the views, before the fields are nulled.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        target.flHomeWebview = null;
        target.errorIv = null;
        target.layoutError = null;
        target.proNewslist = null;
        target.layout_column_restrict_error = null;
        target.img_share = null;
        target.img_close = null;
        target.imgbtnWebviewBack = null;
        target.restrict_error_tv = null;
        target.layout_content = null;
    }
}
