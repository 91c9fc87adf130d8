package com.galvovex.dezhouyun.subscribe.adapter;

import java.util.HashMap;

import callback.ResponseCallback;

class FollowResponseCallback implements ResponseCallback {
    final FollowClickListener listener;

    FollowResponseCallback(FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object jsonStr) {
        handleFollowResult((String) jsonStr);
    }

    @Override
    public void onFailure(Object msg) {
        // A failed request changes nothing in the item or the views.
        onFollowText((String) msg);
    }

    public void onFollowText(String msg) {
    }

    /**
     * Edits the stored userInfo JSON text, switching isFollow from 0 to 1 after a follow and from 1
     * to 0 after an unfollow, then redraws the follow views from that item map.
     */
    public void handleFollowResult(String jsonStr) {
        String userInfo = (String) ((HashMap) listener.subAdapter.dataList.get(listener.position)).get("userInfo");
        // This is a plain text replace, so userInfo without the exact text isFollow":0 (or ":1)
        // stays unchanged.
        userInfo = "0".equals(listener.followStatus) ? userInfo.replace("isFollow\":0", "isFollow\":1") : userInfo.replace("isFollow\":1", "isFollow\":0");
        ((HashMap) listener.subAdapter.dataList.get(listener.position)).put("userInfo", userInfo);
        listener.subAdapter.updateFollowView(listener.position, listener.followIcon, listener.followText, listener.countText, listener.statusText, listener.container, listener.sourceTag, (HashMap) listener.subAdapter.dataList.get(listener.position));
    }
}
