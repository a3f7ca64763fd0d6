/*
 * Offers two buttons, upgrade and register as a new account, and both authenticate the mobile
 * number passed in the intent. onCreate inflates a fixed layout, binds the buttons, reads the
 * country code, mobile and optional activation code, and then attaches listeners. Each button
 * calls authenticateUser with its own upgrade flag. On success the authentication is saved; a
 * member without an email is sent to AuthRegisterFormActivity, and any other member completes
 * login. The pending request is unsubscribed on destroy.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import icepick.State;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AuthUserAlreadyExistActivity extends VelsavexActivity {

    /**
     * These three fields survive activity recreation through the generated Icepick helper.
     */
    @State String countryCode;
    @State String mobile;
    @State String activationCode;

    @Inject ApiService authService;
    /**
     * The store qualified "old" is passed with appSettings to saveAuthentication.
     */
    @Inject @Named("old") PrefKeys legacyUserStore;

    ActionButton upgradeButton;
    ActionButton registerAsNewAccountButton;

    private Subscription authSubscription;

    /**
     * toUpgrade is true from the upgrade button and false from the register-as-new-account button.
     */
    private void authenticateUser(final boolean toUpgrade) {
        final String uniqueId = userStore.getDeviceId();
        // A null activationCode selects authenticate; any non-null code, even an empty one,
        // selects authenticateWithActivationCode. For example, an intent with no ACTIVATION_CODE
        // extra uses authenticate.
        final Observable<GenericReplyData<GuluUserAuthenticateDto>> authenticationObservable = this.activationCode != null ? this.authService.authenticateWithActivationCode(this.countryCode, this.mobile, this.activationCode, toUpgrade, true, uniqueId) : this.authService.authenticate(this.countryCode, this.mobile, toUpgrade, true, uniqueId);
        // The network call runs on an IO thread, and onSuccess runs on the main thread.
        this.authSubscription = authenticationObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(AuthUserAlreadyExistActivity.this, false) {
            @Override
            public void onSuccess(final GenericReplyData<GuluUserAuthenticateDto> guluUserAuthenticateDtoGenericReplyData) {
                ListUtils.saveAuthentication((MainApplication)getApplication(), AuthUserAlreadyExistActivity.this.legacyUserStore, appSettings, guluUserAuthenticateDtoGenericReplyData
                        .getPayload());
                // TextUtils.isEmpty treats both null and "" as a missing email. In that case
                // AuthRegisterFormActivity opens with this intent's action, and this activity
                // stays open.
                if (TextUtils.isEmpty(guluUserAuthenticateDtoGenericReplyData.getPayload().getMember().getEmail())) {
                    final Intent intent = new Intent(AuthUserAlreadyExistActivity.this, AuthRegisterFormActivity.class);
                    intent.setAction(getIntentAction());
                    startActivity(intent);
                }
                else {
                    ListUtils.completeLogin(AuthUserAlreadyExistActivity.this, guluUserAuthenticateDtoGenericReplyData.getPayload().getMember(), getIntentAction());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_user_already_exist);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Any missing extra leaves its field null.
        this.countryCode = getIntent().getStringExtra("COUNTRY_CODE");
        this.mobile = getIntent().getStringExtra("MOBILE");
        this.activationCode = getIntent().getStringExtra("ACTIVATION_CODE");
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.upgradeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(final View view) {
                AuthUserAlreadyExistActivity.this.authenticateUser(true);
            }
        });
        // Pill-shaped outline: white fill, corner radius half the button's minimum height in
        // pixels (a 48px minimum gives 24px), and a stroke of R.dimen.stroke pixels in the accent
        // colour.
        this.registerAsNewAccountButton.setBackground(com.velsavex.util.PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white), getAppResources().getDimension(R.dimen.button_min_height) / 2.0f, getAppResources().getDimensionPixelSize(R.dimen.stroke), getAppResources().getColor(R.color.colorAccent)));
        this.registerAsNewAccountButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(final View view) {
                AuthUserAlreadyExistActivity.this.authenticateUser(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when neither button was tapped.
        if (this.authSubscription != null) {
            this.authSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }
}
