/*
 * Binds the views of HomeInviteCodeWebViewActivity's layout to its fields and routes thirteen
 * clickable views to its one onClick method. unbind undoes both steps. The constructor must run
 * once the layout is in place, because every lookup is required and fails when an id is missing.
 * unbind may run only once, and afterwards the activity's bound fields are null. The clickable
 * views are also kept in private fields here so unbind can detach their listeners, including two
 * views that have no field on the activity.
 */
package com.galvovex.dezhouyun.home.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.widget.TypefaceTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class HomeInviteCodeWebViewActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is null after unbind, which is how a second unbind is detected.
     */
    private HomeInviteCodeWebViewActivity target;
    /**
     * Each view* field holds a clickable view only so unbind can remove its listener later.
     * Clearing the activity's fields alone would leave the listeners attached.
     */
    private View viewImgRightSubmit;
    private View viewLayoutError;
    private View viewImgBtnCommentPublish;
    private View viewImgDetailPraise;
    private View viewImgDetailPraiseCancle;
    private View viewImgBtnDetailCollect;
    private View viewImgBtnDetailCollectCancle;
    private View viewImgBtnDetailShare;
    private View viewImgAskplusDetailBack;
    private View viewImgAskplusDetailShare;
    private View viewImgAskplusDetailCommitComment;
    /**
     * lldetail_back and img_btn_commont_viewer have no activity field. These two references are
     * the only handle on them.
     */
    private View viewLldetailBack;
    private View viewImgBtnCommontViewer;

    /**
     * source is the root searched for every id. A missing id throws an IllegalStateException
     * carrying the quoted description, so the message names the field or method that failed.
     */
    public HomeInviteCodeWebViewActivity_ViewBinding(final HomeInviteCodeWebViewActivity target, View source) {
        this.target = target;

        // view is reused for each clickable lookup, so it is saved into its own field before the
        // next lookup overwrites it.
        View view;
        target.flHomeWebviewActivity = Utils.findRequiredViewAsType(source, R.id.fl_home_webview_activity, "field 'flHomeWebviewActivity'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.img_right_submit, "field 'imgRightSubmit' and method 'onClick'");
        // castView checks the found view's type and throws when it is not an ImageView, so the
        // layout must use that type for this id.
        target.imgRightSubmit = Utils.castView(view, R.id.img_right_submit, "field 'imgRightSubmit'", ImageView.class);
        viewImgRightSubmit = view;
        // DebouncingOnClickListener drops a second click that arrives before the main thread next
        // runs, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every clickable view calls the same target.onClick, which has to tell them apart
                // by the clicked view's id.
                target.onClick(clicked);
            }
        });
        // Views without a click binding are found and cast in a single call and get no listener.
        target.home_service_activity_toobar = Utils.findRequiredViewAsType(source, R.id.home_service_activity_toobar, "field 'home_service_activity_toobar'", LinearLayout.class);
        target.contentInitProgressbar = Utils.findRequiredViewAsType(source, R.id.content_init_progressbar, "field 'contentInitProgressbar'", MaterialProgressBar.class);
        // The error layout is clickable as a whole, so a tap on it reaches onClick like the
        // buttons do.
        view = Utils.findRequiredView(source, R.id.layout_error, "field 'layoutError' and method 'onClick'");
        target.layoutError = Utils.castView(view, R.id.layout_error, "field 'layoutError'", LinearLayout.class);
        viewLayoutError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.errorIv = Utils.findRequiredViewAsType(source, R.id.view_error_iv, "field 'errorIv'", ImageView.class);
        // commentNumTV and praiseNumTV must be TypefaceTextView in the layout, or the cast fails.
        target.commentNumTV = Utils.findRequiredViewAsType(source, R.id.tv_detail_comment_num, "field 'commentNumTV'", TypefaceTextView.class);
        // commontBtn is bound to img_btn_comment_publish, and field names and ids do not always
        // match here, so match them by id.
        view = Utils.findRequiredView(source, R.id.img_btn_comment_publish, "field 'commontBtn' and method 'onClick'");
        target.commontBtn = Utils.castView(view, R.id.img_btn_comment_publish, "field 'commontBtn'", ImageButton.class);
        viewImgBtnCommentPublish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Praise and its cancel button are separate views, each with its own listener. Which one
        // is visible is left to the activity.
        view = Utils.findRequiredView(source, R.id.img_detail_praise, "field 'praiseBtn' and method 'onClick'");
        target.praiseBtn = Utils.castView(view, R.id.img_detail_praise, "field 'praiseBtn'", ImageButton.class);
        viewImgDetailPraise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_detail_praise_cancle, "field 'praiseCancleBtn' and method 'onClick'");
        target.praiseCancleBtn = Utils.castView(view, R.id.img_detail_praise_cancle, "field 'praiseCancleBtn'", ImageButton.class);
        viewImgDetailPraiseCancle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.praiseNumTV = Utils.findRequiredViewAsType(source, R.id.tv_detail_praise_num, "field 'praiseNumTV'", TypefaceTextView.class);
        // Collect and collect-cancel follow the same pattern as praise: two views and two
        // listeners with one handler.
        view = Utils.findRequiredView(source, R.id.img_btn_detail_collect, "field 'collectBtn' and method 'onClick'");
        target.collectBtn = Utils.castView(view, R.id.img_btn_detail_collect, "field 'collectBtn'", ImageButton.class);
        viewImgBtnDetailCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_btn_detail_collect_cancle, "field 'collectCancleBtn' and method 'onClick'");
        target.collectCancleBtn = Utils.castView(view, R.id.img_btn_detail_collect_cancle, "field 'collectCancleBtn'", ImageButton.class);
        viewImgBtnDetailCollectCancle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The share button is bound like the others; the activity's onClick decides what a share
        // does.
        view = Utils.findRequiredView(source, R.id.img_btn_detail_share, "field 'shareBtn' and method 'onClick'");
        target.shareBtn = Utils.castView(view, R.id.img_btn_detail_share, "field 'shareBtn'", ImageButton.class);
        viewImgBtnDetailShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // llDetailBottom and layoutAskPlusDetailBottom are cast only to View, so any view type
        // works for those ids.
        target.llDetailBottom = Utils.findRequiredViewAsType(source, R.id.ll_detail_bottom, "field 'llDetailBottom'", View.class);
        target.content_botom = Utils.findRequiredViewAsType(source, R.id.content_botom, "field 'content_botom'", LinearLayout.class);
        target.layoutAskPlusDetailBottom = Utils.findRequiredViewAsType(source, R.id.layout_ask_plus_detail_bottom, "field 'layoutAskPlusDetailBottom'", View.class);
        // The three ask-plus controls are bound like the detail buttons, and their clicks go to
        // the same onClick.
        view = Utils.findRequiredView(source, R.id.img_askplus_detail_back, "field 'imgAskPlusDetailBack' and method 'onClick'");
        target.imgAskPlusDetailBack = Utils.castView(view, R.id.img_askplus_detail_back, "field 'imgAskPlusDetailBack'", ImageView.class);
        viewImgAskplusDetailBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_askplus_detail_share, "field 'imgAskPlusDetailShare' and method 'onClick'");
        target.imgAskPlusDetailShare = Utils.castView(view, R.id.img_askplus_detail_share, "field 'imgAskPlusDetailShare'", ImageView.class);
        viewImgAskplusDetailShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_askplus_detail_commit_comment, "field 'imgAskPlusDetailCommitComment' and method 'onClick'");
        target.imgAskPlusDetailCommitComment = Utils.castView(view, R.id.img_askplus_detail_commit_comment, "field 'imgAskPlusDetailCommitComment'", ImageView.class);
        viewImgAskplusDetailCommitComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The comment input has no listener here; its text is only reachable through the activity
        // field.
        target.editAskPlusDetailComment = Utils.findRequiredViewAsType(source, R.id.edit_askplus_detail_comment, "field 'editAskPlusDetailComment'", EditText.class);
        // Bound for the click only: the description names just the method, and the activity gets
        // no field for this view.
        view = Utils.findRequiredView(source, R.id.lldetail_back, "method 'onClick'");
        viewLldetailBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Like lldetail_back, this view is reachable only through viewImgBtnCommontViewer.
        view = Utils.findRequiredView(source, R.id.img_btn_commont_viewer, "method 'onClick'");
        viewImgBtnCommontViewer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and the field cleared first, so a second unbind throws instead of
        // running again on views that are already cleared.
        HomeInviteCodeWebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every activity field set in the constructor, so the activity keeps no views of
        // the old layout.
        target.flHomeWebviewActivity = null;
        target.imgRightSubmit = null;
        target.home_service_activity_toobar = null;
        target.contentInitProgressbar = null;
        target.layoutError = null;
        target.errorIv = null;
        target.commentNumTV = null;
        target.commontBtn = null;
        target.praiseBtn = null;
        target.praiseCancleBtn = null;
        target.praiseNumTV = null;
        target.collectBtn = null;
        target.collectCancleBtn = null;
        target.shareBtn = null;
        target.llDetailBottom = null;
        target.content_botom = null;
        target.layoutAskPlusDetailBottom = null;
        target.imgAskPlusDetailBack = null;
        target.imgAskPlusDetailShare = null;
        target.imgAskPlusDetailCommitComment = null;
        target.editAskPlusDetailComment = null;

        // Each listener is removed before its reference is dropped. After this point no click
        // reaches the old activity.
        viewImgRightSubmit.setOnClickListener(null);
        viewImgRightSubmit = null;
        viewLayoutError.setOnClickListener(null);
        viewLayoutError = null;
        viewImgBtnCommentPublish.setOnClickListener(null);
        viewImgBtnCommentPublish = null;
        viewImgDetailPraise.setOnClickListener(null);
        viewImgDetailPraise = null;
        viewImgDetailPraiseCancle.setOnClickListener(null);
        viewImgDetailPraiseCancle = null;
        viewImgBtnDetailCollect.setOnClickListener(null);
        viewImgBtnDetailCollect = null;
        viewImgBtnDetailCollectCancle.setOnClickListener(null);
        viewImgBtnDetailCollectCancle = null;
        viewImgBtnDetailShare.setOnClickListener(null);
        viewImgBtnDetailShare = null;
        viewImgAskplusDetailBack.setOnClickListener(null);
        viewImgAskplusDetailBack = null;
        viewImgAskplusDetailShare.setOnClickListener(null);
        viewImgAskplusDetailShare = null;
        viewImgAskplusDetailCommitComment.setOnClickListener(null);
        viewImgAskplusDetailCommitComment = null;
        viewLldetailBack.setOnClickListener(null);
        viewLldetailBack = null;
        viewImgBtnCommontViewer.setOnClickListener(null);
        viewImgBtnCommontViewer = null;
    }
}
