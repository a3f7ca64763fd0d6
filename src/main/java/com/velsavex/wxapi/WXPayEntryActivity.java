/*
 * Entry point for WeChat payment callbacks. Each intent, whether at creation or a later delivery,
 * goes to the injected IWXAPI. Every response, of any type, becomes a success or failure
 * WechatPayEvent on the injected EventBus, and the activity then finishes.
 */
package com.velsavex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velsavex.MainApplication;
import com.velsavex.event.WechatPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Inject
    @Named("DEFAULT_EVENT_BUS")
    EventBus eventBus;

    @Inject
    IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because wxApi and eventBus are used right after it.
        MainApplication.getAppComponent().inject(this);

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so that later getIntent calls return it and not the one the
        // activity was created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any result other than ERR_OK, including a cancel, is reported as a failed payment.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            eventBus.post(new WechatPayEvent(false));
            finish();
        } else {
            eventBus.post(new WechatPayEvent(true));
            finish();
        }
    }

}
