/*
 * Hands every intent it receives, at creation or through onNewIntent, to the WeChat SDK with this
 * activity as the handler, then finishes. onResp turns WeChat's answers into EventBus events: a
 * confirmed subscribe message becomes a sticky WxSubmsgData, and a pay response becomes a plain
 * WxPayEvent with its error code. Requests coming from WeChat are ignored.
 */
package com.galvovex.dezhouyun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.LocationManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen: reads WeChat's answer with the SDK and turns a confirmed subscribe
 * message into the sticky AuthEvent.WxSubmsgData that HomeWxHuodongActivity subscribes to, and a
 * WeChat Pay result (delivered to WXPayEntryActivity) into an AuthEvent.WxPayEvent for the service page.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the loaded config, so that config must already be set up when
        // WeChat calls back here.
        wxApi = WXAPIFactory.createWXAPI(this, ReaderApplication.getInstace().configBean.thirdParam.wechat.appId, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() returns the latest callback.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        wxApi.handleIntent(intent, this);
        // Finishes at once; the screen exists only to pass the answer on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp answer = (SubscribeMessage.Resp) resp;
            // Only the action "confirm" counts as consent; any other action, or none, is recorded
            // as false.
            boolean confirmed = "confirm".equals(answer.action);
            LocationManager.getInstance().subscribeCallbackReceived = confirmed;
            if (confirmed) {
                AuthEvent.WxSubmsgData data = new AuthEvent.WxSubmsgData();
                data.openId = answer.openId;
                data.templateId = answer.templateID;
                data.reserved = answer.reserved;
                data.scene = String.valueOf(answer.scene);
                // Sticky, so a subscriber that registers after this screen has finished still gets
                // the last data.
                EventBus.getDefault().postSticky(data);
            }
        } else if (resp instanceof PayResp) {
            // Not sticky: only subscribers registered at this moment get the code, for example "0"
            // for errCode 0.
            EventBus.getDefault().post(new AuthEvent.WxPayEvent(String.valueOf(resp.errCode)));
        }
    }
}
