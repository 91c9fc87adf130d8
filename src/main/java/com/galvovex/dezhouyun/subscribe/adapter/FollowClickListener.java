/*
 * Toggles following an author from a list row. A logged-out user is sent to login instead;
 * otherwise one follow or unfollow request goes out through the adapter's shared FollowManager.
 * FollowResponseCallback reads this listener's fields to update the row's stored userInfo and
 * redraw its follow views.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c7.FollowManager;

import g5.AppConfig;

import i6.LoginNavigator;

class FollowClickListener implements View.OnClickListener {
    final SubAdapter subAdapter;
    final String userId;
    final String authorId;
    final String followStatus;
    final int position;
    final ImageView followIcon;
    final TextView followText;
    final TextView countText;
    final TextView statusText;
    final RelativeLayout container;
    final String sourceTag;

    FollowClickListener(SubAdapter subAdapter, String userId, String authorId, String followStatus, int position, ImageView followIcon, TextView followText, TextView countText, TextView statusText, RelativeLayout container, String sourceTag) {
        this.subAdapter = subAdapter;
        this.userId = userId;
        this.authorId = authorId;
        this.followStatus = followStatus;
        this.position = position;
        this.followIcon = followIcon;
        this.followText = followText;
        this.countText = countText;
        this.statusText = statusText;
        this.container = container;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onClick(View v) {
        //判断是否登录
        if (!AppConfig.isLoggedIn) {
            // The adapter context is cast to Activity, so this path needs it to be one. The click
            // ends here without any request.
            new LoginNavigator((Activity) subAdapter.context, subAdapter.context, null);
            return;
        }

        // Created on first use and kept on the adapter, so every row shares one manager.
        if (subAdapter.followManager == null) {
            subAdapter.followManager = new FollowManager(subAdapter.context);
        }

        // "0" sends "follow"; any other followStatus, null included, sends "unfollow".
        subAdapter.followManager.requestFollow(userId,
                authorId, "0".equals(followStatus) ? "follow" : "unfollow", new FollowResponseCallback(this));
    }
}
