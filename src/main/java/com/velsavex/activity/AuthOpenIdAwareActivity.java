/*
 * Abstract base activity that adds WeChat sign-in and handles a Google sign-in result. onCreate
 * inflates the subclass's layout, binds views, keeps the soft keyboard hidden, and then reads
 * extras. Reading extras also attaches the optional WeChat button listener, after which views are
 * built. A tap sends a WeChat auth request whose state carries an action string. The reply comes
 * back as a WechatAuthEvent on the main thread and, on success, goes to the subclass's
 * handleWechatAuth. Google results arrive through onActivityResult under request code 100.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.WechatAuthEvent;
import com.velsavex.util.ListUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AuthOpenIdAwareActivity extends VelsavexActivity {

    @Inject
    IWXAPI wxApi;

    /**
     * Bound optionally, so a layout without R.id.wechat_auth_button leaves this null and no
     * listener is attached.
     */
    @Nullable
    LinearLayout wechatAuthButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must follow ButterKnife.bind, because readIntentExtras attaches the click listener to
        // the bound button.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        setupWechatAuthButton();
    }

    private void setupWechatAuthButton() {
        if (wechatAuthButton != null) {
            wechatAuthButton.setOnClickListener(v -> sendWechatAuthRequest("normal"));
        }
    }

    /**
     * Opens HomeActivity, then finishes this activity and every activity below it with the same
     * affinity, so Back cannot return to the auth screens.
     */
    protected void returnToHome() {
        openActivity(HomeActivity.class);
        ActivityCompat.finishAffinity(this);
    }

    /**
     * The action string goes into req.state, which WeChat echoes back in its response, so
     * handleWechatAuth can tell which flow started the request; the button sends "normal".
     */
    protected void sendWechatAuthRequest(final String action) {
        if (ListUtils.isAppInstalled(this, "com.tencent.mm")) {
            final SendAuth.Req req = new SendAuth.Req();
            req.state = action;
            req.scope = "snsapi_userinfo";
            wxApi.sendReq(req);
        }
        else {
            // Without the WeChat package, a dialog is shown and no request is sent.
            new ConfirmDialog().show(this, "Wechat not installed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatAuthEvent(WechatAuthEvent wechatAuthEvent) {
        // Failed events are dropped, so subclasses only ever see successful codes.
        if (wechatAuthEvent.isSuccess()) {
            handleWechatAuth(wechatAuthEvent.getAuthCode(), wechatAuthEvent.getAuthState());
        }
    }

    protected abstract void handleWechatAuth(final String authCode, final String authState);

    /*
     * Google Auth starts
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        // An unsuccessful Google result does nothing.
        if (result.isSuccess()) {
            final GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            returnToHome();
            Toast.makeText(this, googleSignInAccount.getDisplayName(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: Google sign-in request
        if (requestCode == 100) {
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * The layout id that onCreate inflates; each subclass supplies its own.
     */
    protected abstract int getLayoutResId();
}
