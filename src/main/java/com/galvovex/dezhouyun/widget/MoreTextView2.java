/*
 * A vertical layout of a text view above an arrow image that clips long text to a line limit and
 * lets the arrow toggle between the clipped and full text. bindText first shows the full text with
 * no line limit. It then waits one global layout pass to read the real line count. It either
 * truncates to maxLines with "..." and wires the arrow as a toggle, or shows every line and hides
 * the arrow. Icons come from ExpandableTextView styled attributes, with built-in drawables as
 * fallback.
 */
package com.galvovex.dezhouyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.util.DensityUtil;
import com.galvovex.dezhouyun.util.StringUtils;

public class MoreTextView2 extends LinearLayout {
    private TextView contentView;
    private ImageView expandButton;
    /**
     * Toggled only by the arrow's click listener and reset to false by each bindText and by the
     * short-text path.
     */
    private boolean expanded;
    private Drawable expandIcon;
    private Drawable collapseIcon;
    /**
     * The untruncated text is kept so that both collapse and expand rebuild from it rather than
     * from the clipped text on screen.
     */
    private String fullText = "";

    public MoreTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MoreTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Called by both constructors. It reads the two icons, recycles the TypedArray, and adds the
     * text at index 0 and the arrow at index 1, so the text always sits above the arrow.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        expandIcon = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseIcon = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        if (expandIcon == null) {
            expandIcon = getContext().getDrawable(R.drawable.ic_expand_more_black);
        }
        if (collapseIcon == null) {
            collapseIcon = getResources().getDrawable(R.drawable.ic_expand_less_black);
        }

        a.recycle();

        setOrientation(VERTICAL);

        // TextView 文本内容
        if (contentView == null) {
            contentView = new TypefaceTextView(getContext());
            contentView.setTextSize(16);
            contentView.setTextColor(ReaderApplication.getInstace().isDarkMode ? getResources().getColor(R.color.title_text_color_dark) : getResources().getColor(R.color.title_text_color_light));
            contentView.setEllipsize(TextUtils.TruncateAt.END);

        }
        addView(contentView, 0);


        // 箭头按钮
        expandButton = new ImageView(getContext());
        // The arrow is sized from the collapse icon plus 10dp on each axis, with 4dp padding
        // inside, and starts with the expand icon.
        int imgW = collapseIcon.getIntrinsicWidth() + DensityUtil.dip2px(getContext(), 10);
        int imgH = collapseIcon.getIntrinsicHeight() +  DensityUtil.dip2px(getContext(), 10);
        LayoutParams imgLp = new LayoutParams(imgW,imgH );
        imgLp.gravity = Gravity.CENTER_HORIZONTAL;
        expandButton.setLayoutParams(imgLp);
        expandButton.setImageDrawable(expandIcon);
        int padding = DensityUtil.dip2px(getContext(),4);
        expandButton.setPadding(padding, padding, padding, padding);

        addView(expandButton, 1);


    }

    /**
     * Returns an empty string rather than null when the text view does not exist.
     */
    public CharSequence getText() {
        return contentView == null ? "" : contentView.getText();
    }

    /**
     * The listener is called with maxLines and the measured count before the view is changed.
     * Overflowing text needs maxLines of at least 1, because getLineEnd(maxLines − 1) is read.
     */
    public void bindText(boolean showDownImage, final int maxLines, String fullContent, final OnLinesMeasuredListener listener) {
        this.fullText = fullContent;

        if (contentView != null) {
            // every line is laid out to be counted: an ellipsized layout stops at its max lines
            contentView.setMaxLines(Integer.MAX_VALUE);
            // new text starts collapsed, as its icon shows
            expanded = false;
            expandButton.setImageDrawable(expandIcon);
            StringUtils.setText(getContext(),contentView, fullText);

            // 测量实际行数
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Layout layout = contentView.getLayout();
                    if (layout != null) {
                        int lineCount = layout.getLineCount();//文本实际行数
                        // Defaults to the end offset of the last line and is replaced by the end
                        // of line maxLines − 1 on overflow. For example, with 5 lines, maxLines 3
                        // and the third line ending at offset 60, the collapsed text is the first
                        // 59 characters plus "...".
                        int collapsedEnd = layout.getLineEnd(lineCount - 1);
                        if (lineCount > maxLines) {
                            // 设置收起前文本(要显示的文本)
                            collapsedEnd = layout.getLineEnd(maxLines - 1);//需要截取的文本

                        }
                        if (listener != null) {
                            listener.onLinesMeasured(maxLines, lineCount);
                        }
                        if (lineCount > maxLines) {
                            contentView.setLines(maxLines);
                            contentView.setEllipsize(TextUtils.TruncateAt.END);
                            String textOpen = fullText;
                            // The text is cut only when the layout offset falls within fullText;
                            // otherwise the whole text is kept.
                            if (collapsedEnd <= fullText.length()) {
                                textOpen = fullText.substring(0, collapsedEnd - 1) + "...";
                            }
                            StringUtils.setText(getContext(),contentView, textOpen);

                            int finalCollapsedEnd = collapsedEnd;
                            // The listener captures this measurement's lineCount and collapsedEnd,
                            // picks the text for the current state, then flips expanded.
                            expandButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String text = fullText;
                                    if (expanded) {
                                        // 收起
                                        if (finalCollapsedEnd <= fullText.length()) {
                                            text = fullText.substring(0, finalCollapsedEnd - 1) + "...";
                                        }
                                        contentView.setLines(maxLines);
                                        expandButton.setImageDrawable(expandIcon);
                                    } else {
                                        // 展开
                                        contentView.setLines(lineCount);
                                        expandButton.setImageDrawable(collapseIcon);
                                    }
                                    expanded = !expanded;
                                    StringUtils.setText(getContext(), contentView, text);
                                }
                            });
                        } else {
                            // Text within the limit shows all its lines and hides the arrow,
                            // whatever showDownImage requested.
                            expanded = false;
                            contentView.setLines(lineCount);
                            setDownImgVisiable(false);
                            // **文本未超行，直接显示完整文本**
                            StringUtils.setText(getContext(), contentView, fullText);
                        }
                    }
                }
            });
        }
        // This runs immediately, before the layout callback, so the callback's later visibility
        // change for short text overrides it.
        if (expandButton != null) {
            expandButton.setVisibility(showDownImage ? VISIBLE : GONE);
        }
    }

    public void setDownImgVisiable(boolean visiable) {
        if (expandButton != null) {
            expandButton.setVisibility(visiable ? VISIBLE : GONE);
        }
    }

    /**
     * Receives the requested limit and the measured line count once per bindText, after layout.
     */
    public interface OnLinesMeasuredListener {
        void onLinesMeasured(int maxLines, int lineCount);
    }
}
