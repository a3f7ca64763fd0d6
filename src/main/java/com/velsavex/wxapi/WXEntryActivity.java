/*
 * Entry point for WeChat Open SDK callbacks. onCreate and onNewIntent pass the incoming intent to
 * the injected IWXAPI, which calls onResp with the result. Login results become WechatAuthEvent
 * and business-webview payment results become WechatPayEvent, both posted on the injected
 * EventBus, and the activity then finishes.
 */
package com.velsavex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velsavex.MainApplication;
import com.velsavex.event.WechatAuthEvent;
import com.velsavex.event.WechatPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Inject
    @Named("DEFAULT_EVENT_BUS")
    EventBus eventBus;

    @Inject
    IWXAPI wxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before wxApi is used, since the injected fields are null until this call.
        MainApplication.getAppComponent().inject(this);

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type posts nothing and leaves the activity open.
        if (resp instanceof SendAuth.Resp) {
            handleAuthResponse((SendAuth.Resp) resp);
        } else if (resp instanceof WXOpenBusinessWebview.Resp) {
            handlePayResponse((WXOpenBusinessWebview.Resp) resp);
        }
    }

    private void handlePayResponse(WXOpenBusinessWebview.Resp resp) {
        // Every code other than ERR_OK, including a user cancel, reports failure.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            eventBus.post(new WechatPayEvent(false));
            finish();
        } else {
            eventBus.post(new WechatPayEvent(true));
            finish();
        }
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        // Only a successful login posts an event, carrying the SDK's code and state; a failure or
        // cancel just closes the activity, so listeners hear nothing.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WechatAuthEvent event = new WechatAuthEvent(true, resp.code, resp.state);
            eventBus.post(event);
        }
        finish();
    }
}
