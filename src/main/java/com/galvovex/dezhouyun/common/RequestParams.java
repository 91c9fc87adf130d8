/*
 * Builds the parameter map of one account call from the stored account info plus the given ids.
 * post chooses how the call sends the map.
 */
package com.galvovex.dezhouyun.common;

import com.galvovex.dezhouyun.util.StringUtils;

import java.util.HashMap;

/**
 * The parameters of an account call sent by network.HttpClient.request: the site, the account
 * and the device (AccountInfoHelper), the uid and, when given, an aid; post sends them as a form.
 */
public class RequestParams {
    public final HashMap<String, String> params = new HashMap<>();
    public final boolean post;

    private RequestParams(boolean post) {
        this.post = post;
    }

    public static RequestParams create(String uid, String aid, boolean post) {
        RequestParams request = new RequestParams(post);
        HashMap<String, String> info = AccountInfoHelper.getUserInfo();
        request.params.put("sid", info.get("sid"));
        request.params.put("uid", uid);
        // An empty aid is left out entirely rather than sent as "". sid, deviceID and source are
        // put even when the info map holds null for them.
        if (!StringUtils.isEmpty(aid)) {
            request.params.put("aid", aid);
        }
        request.params.put("deviceID", info.get("deviceID"));
        request.params.put("source", info.get("source"));
        return request;
    }
}
