/*
 * Binds VideoAliPlayerViewActivity's six view fields to views found in source by id, and clears
 * them again in unbind. Each lookup requires the view to exist with the given type. The quoted
 * field names only describe a failed lookup.
 */
package com.galvovex.dezhouyun.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;

public class VideoAliPlayerViewActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws.
     */
    private VideoAliPlayerViewActivity target;

    public VideoAliPlayerViewActivity_ViewBinding(VideoAliPlayerViewActivity target, View source) {
        this.target = target;

        target.videoLoading = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'videoLoading'", ProgressBar.class);
        target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
        target.videoUrl = Utils.findRequiredViewAsType(source, R.id.video_url, "field 'videoUrl'", TextView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.video_comment_count, "field 'commentCount'", TextView.class);
        target.praiseCount = Utils.findRequiredViewAsType(source, R.id.video_praise_count, "field 'praiseCount'", TextView.class);
        target.videoError = Utils.findRequiredViewAsType(source, R.id.video_error, "field 'videoError'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoAliPlayerViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target first stops the binding from holding the activity. Each view field is
        // then cleared, so the activity lets go of its views.
        this.target = null;

        target.videoLoading = null;
        target.videoTitle = null;
        target.videoUrl = null;
        target.commentCount = null;
        target.praiseCount = null;
        target.videoError = null;
    }
}
