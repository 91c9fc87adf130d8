/*
 * A Dialog whose whole content is built in code from a Builder's settings: one horizontal row with
 * an optional ProgressBar and a TextView. The Builder only collects values, and the constructor
 * reads them once, so changing a Builder after build() leaves existing dialogs unchanged. After
 * construction only the text can be changed, through setContent.
 */
package com.galvovex.dezhouyun.widget.materialdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's progress dialog: a spinning (or 0..max) progress bar and a text, built with a Builder.
 */
public class MaterialDialog extends Dialog {
    private final TextView contentView;
    private final ProgressBar progressBar;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp converted to pixels; for example, density 3.0 gives 72 px on each side, and the
        // text gets half of that on its left.
        int padding = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The style sets the shape: a spinner when indeterminate, otherwise a horizontal bar that
        // can show progress up to max.
        progressBar = new ProgressBar(builder.context, null, builder.indeterminate
                ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(builder.indeterminate);
        // max only applies to the determinate bar.
        if (!builder.indeterminate) {
            progressBar.setMax(builder.max);
        }
        // 0 means no colour was chosen, so the theme's tint stays; a fully transparent colour
        // therefore cannot be set this way.
        if (builder.progressColor != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(builder.progressColor));
            progressBar.setProgressTintList(ColorStateList.valueOf(builder.progressColor));
        }
        contentView = new TextView(builder.context);
        contentView.setPadding(padding / 2, 0, 0, 0);
        contentView.setText(builder.content);
        if (builder.regularFont != null) {
            contentView.setTypeface(builder.regularFont);
        }
        // The bar is always created but is added only when progress(...) was called; without that
        // call the dialog shows just the text.
        if (builder.showProgress) {
            layout.addView(progressBar);
        }
        layout.addView(contentView);
        setContentView(layout);
        // One flag controls both back-button and outside-touch cancelling.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /** Shows the dialog unless activity is finishing or gone. */
    public void showIn(Activity activity) {
        // Skips silently rather than opening a window for an activity that is going away.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence content;
        /**
         * The defaults are cancelable, untinted and no progress bar; showProgress stays false
         * until progress(...) is called.
         */
        protected boolean cancelable = true;
        protected int progressColor;
        protected boolean showProgress;
        protected boolean indeterminate;
        protected int max;
        protected Typeface regularFont;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder progressColor(int color) {
            this.progressColor = color;
            return this;
        }

        /** A progress bar: spinning when indeterminate, else from 0 to max. */
        public Builder progress(boolean indeterminate, int max) {
            this.showProgress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder typeface(Typeface medium, Typeface regular) {
            this.regularFont = regular;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Builds and shows at once, without the activity check that showIn makes.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
