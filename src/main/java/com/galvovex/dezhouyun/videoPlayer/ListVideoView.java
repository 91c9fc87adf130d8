/*
 * Shows a black frame with a full-size cropped cover and a white title pinned at the top. play()
 * records the URL, sets the title, loads the cover with Glide and shows the view; stop() clears
 * the playing flag and hides it. The recorded URL and title survive stop(), so getVideoUrl and
 * getTitle still report the last video after it stops, and isPlaying stays false until play() is
 * called.
 */
package com.galvovex.dezhouyun.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The list's in-place video player. The device player is not rebuilt: this plain view shows the
 * playing video's cover and title, and records what it plays and when it is stopped.
 */
public class ListVideoView extends FrameLayout {
    private final ImageView cover;
    private final TextView title;
    private String videoUrl;
    private boolean playing;

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is added first so that the title, added next, draws above it.
        addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void play(String url, String titleText, String coverUrl) {
        videoUrl = url;
        playing = true;
        title.setText(titleText);
        Glide.with(getContext()).load(coverUrl).into(cover);
        setVisibility(VISIBLE);
    }

    public void stop() {
        playing = false;
        setVisibility(GONE);
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public CharSequence getTitle() {
        return title.getText();
    }
}
