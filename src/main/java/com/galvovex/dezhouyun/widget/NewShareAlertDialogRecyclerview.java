/*
 * initDialog inflates the layout into a three-column grid of six text cells, then wires the cancel
 * button and the cell clicks; it must run before the dialog is shown. Each cell carries a type
 * code as its tag, and a tap passes that code to shareTo. Code "8" copies the link to the
 * clipboard, and any other code goes to ShareManager with the stored title, text, picture, link
 * and article id. The dialog closes after any choice.
 */
package com.galvovex.dezhouyun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.dezhouyun.R;

import cn.sharesdk.framework.PlatformActionListener;
import u6.ShareManager;
import y9.ToastUtils;

/**
 * The share dialog of a page: a grid of share platforms (and copying the link); the chosen one
 * shares the page's title, text, picture and link.
 */
public class NewShareAlertDialogRecyclerview extends Dialog {
    /**
     * TYPES and LABELS are parallel: cell i shows LABELS[i] and carries TYPES[i], so both arrays
     * must keep the same length and order, and getItemCount counts only TYPES.
     */
    private static final String[] TYPES = {"2", "1", "3", "5", "4", "8"};
    private static final int[] LABELS = {R.string.share_wechat, R.string.share_moments, R.string.share_weibo,
            R.string.share_qq, R.string.share_qzone, R.string.share_copy_link};

    private final String title;
    private final String content;
    private final String articleType;
    private final String imageUrl;
    private final String url;
    private final String newsId;
    private final PlatformActionListener listener;
    /**
     * Starts as "" and is passed to ShareManager as is unless setShareType is called before a
     * share.
     */
    private String shareType = "";
    private RecyclerView platformList;
    private TextView cancelView;
    private PlatformAdapter adapter;

    public NewShareAlertDialogRecyclerview(Context context, String title, int columnId, String columnName, String content,
                                           String articleType, String position, String imageUrl, String url,
                                           String newsId, String fileId, Bitmap shareBitmap, PlatformActionListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.articleType = articleType;
        this.imageUrl = imageUrl;
        this.url = url;
        this.newsId = newsId;
        this.listener = listener;
    }

    public void initShare(Activity activity, boolean isVideo, int mode) {
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setupViews() {
        setContentView(R.layout.dialog_new_share);
        platformList = findViewById(R.id.share_platform_list);
        cancelView = findViewById(R.id.share_cancel);
        platformList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PlatformAdapter();
        platformList.setAdapter(adapter);
    }

    /**
     * Needs setupViews to have run first, because cancelView and adapter are null until then;
     * initDialog keeps that order.
     */
    public void initListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The listener is stored on the adapter and read at click time, so cells bound before this
        // line still forward their taps.
        adapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo((String) v.getTag());
            }
        };
    }

    private void shareTo(String type) {
        if ("8".equals(type)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The title becomes the clip's label and the URL its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            ToastUtils.show(getContext().getString(R.string.share_link_copied));
        } else {
            ShareManager shareManager = ShareManager.getInstance(getContext());
            shareManager.setParams(title, newsId, articleType, shareType);
            shareManager.setDisplayTips(true, "");
            // ShareManager.getPlatform maps the tapped type code to the platform that share
            // receives, together with this dialog's text, title, picture, link and article id and
            // the listener given to the constructor.
            shareManager.share(content, title, "", imageUrl, url, ShareManager.getPlatform(type), newsId, listener);
        }
        // Runs on both branches, so the dialog closes whether the link was copied or a share was
        // started.
        dismiss();
    }

    private class PlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        View.OnClickListener clickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (56 * parent.getResources().getDisplayMetrics().density)));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView item = (TextView) holder.itemView;
            item.setText(LABELS[position]);
            item.setTag(TYPES[position]);
            // The listener is set again on every bind and forwards only when clickListener is set,
            // so a tap before initListeners does nothing.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return TYPES.length;
        }
    }

    /** Builds the dialog's views and their listeners (setupViews, then initListeners). */
    public void initDialog() {
        setupViews();
        initListeners();
    }
}
