/*
 * Wires ArticleDetailActivity's @BindView fields to the views under a given root view and clears
 * them again on unbind. The constructor fills each field, and findRequiredViewAsType fails at once
 * if an id is absent from the layout or has another view type. Every field set here must also be
 * nulled in unbind.
 */
package com.galvovex.dezhouyun.newsdetail;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        target.articleContent = Utils.findRequiredViewAsType(source, R.id.article_content, "field 'articleContent'", ScrollView.class);
        target.articleTitle = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'articleTitle'", TextView.class);
        target.articleBody = Utils.findRequiredViewAsType(source, R.id.article_body, "field 'articleBody'", TextView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.article_comment_count, "field 'commentCount'", TextView.class);
        target.praiseCount = Utils.findRequiredViewAsType(source, R.id.article_praise_count, "field 'praiseCount'", TextView.class);
        target.loadError = Utils.findRequiredViewAsType(source, R.id.article_load_error, "field 'loadError'", TextView.class);
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = this.target;
        // Unbinding twice is rejected, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the views be collected while the activity object lives
        // on.
        target.articleContent = null;
        target.articleTitle = null;
        target.articleBody = null;
        target.commentCount = null;
        target.praiseCount = null;
        target.loadError = null;
    }
}
