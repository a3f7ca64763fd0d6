/*
 * Drives phone and WeChat login. The user picks a country code from a popup and enters a number,
 * then taps login or register, uses the WeChat button, or skips. The phone flows either
 * authenticate at once or request an SMS code, then pass the region code, number and action to the
 * verification screen. WeChat results arrive in handleWechatAuth, which calls either the guest
 * open-id login or the auth-code login. Each successful login saves the returned authentication,
 * and setupWechatAuthButton then clears the task and opens the campaign page or home.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.EmailValidator;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SystemInfoUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import icepick.State;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * 登入畫面
 */
public class AuthLoginActivity
        extends AuthOpenIdAwareActivity {

    /**
     * This and the other view fields are filled by AuthLoginActivity_ViewBinding when onCreate
     * calls ButterKnife.bind, and set back to null by unbind.
     */
    FormColumn mobileFormColumn;

    FormColumn countryCodeFormColumn;

    ActionButton loginButton;

    ActionButton registerButton;

    LinearLayout tncContainer;

    // 登入页面小字提醒
    TextView tncLoginReminderTv;

    // 注册页面小字提醒
    TextView tncRegisterReminderTv;

    /**
     * Filled in injectDependencies and passed only to the four-argument saveAuthentication used by
     * the two WeChat flows.
     */
    @Inject
    @Named("old")
    PrefKeys userCache;

    @Inject
    ApiService authApi;

    /**
     * Saved and restored by the generated Icepick bundler. This class only ever sets it to true,
     * from the LOGIN_FROM_GUEST extra.
     */
    @State
    Boolean isLoginFromGuest = false;

    /**
     * This method navigates away rather than setting up a button. finishAffinity closes this
     * activity and the ones below it with the same affinity in the task, then one new screen
     * starts. A USER with the campaign flag on and a non-empty URL gets the campaign web view,
     * with the URL in the "URL" extra. Anyone else, guests included, gets HomeActivity.
     */
    private void setupWechatAuthButton() {
        boolean isShowCampaign = MainApplication.getPrefs().get(PrefKeys.AppPrefKeys.campaignAvailable);
        String campaignUrl = MainApplication.getPrefs().get(PrefKeys.AppPrefKeys.campaignLandingUrl);

        if (UserType.USER.equals(MainApplication.getLoginManager().getUserType()) && isShowCampaign && !TextUtils.isEmpty(campaignUrl)) {
            ActivityCompat.finishAffinity(this);
            Intent intent = new Intent(getContext(), CampaignWebViewActivity.class);
            intent.putExtra("URL", campaignUrl);
            startActivity(intent);
        } else {
            ActivityCompat.finishAffinity(this);
            openActivity(HomeActivity.class);
        }
    }

    /**
     * This is the skip path for ACTION_LOGIN_TO_HOME. A stored logged-in flag together with a
     * session token goes straight home without any network call. Otherwise the device registers as
     * a guest, its authentication is saved, and navigation goes through setupWechatAuthButton.
     */
    private void loginWithDeviceInfo() {
        boolean isRegisterLoginUser = MainApplication.getPrefs().get(PrefKeys.IS_LOGGED_IN);

        if (isRegisterLoginUser && MainApplication.getPrefs().get(PrefKeys.sessionToken) != null) {
            ActivityCompat.finishAffinity(this);
            openActivity(HomeActivity.class);
        } else {
            String deviceType = ListUtils.getDeviceType();
            String deviceId = ListUtils.getDeviceId();
            String osVersion = SystemInfoUtils.getOsVersion();
            String resolution = SystemInfoUtils.getResolutionInfo();
            String appVersion = ListUtils.getAppVersionName(this);
            String buildVersion = ListUtils.getBuildNumber(this);
            String inviteCode = ListUtils.getPromoCode();
            String sdkVersion = SystemInfoUtils.getSdkVersion();
            // The request runs on the io scheduler and the callback runs on the main thread,
            // because onSuccess starts activities. The arguments are positional, so their order
            // must follow the registerGuest declaration.
            authApi.registerGuest(
                    "Android",
                    deviceType,
                    deviceId,
                    osVersion,
                    sdkVersion,
                    resolution,
                    appVersion,
                    buildVersion,
                    "WELROREX",
                    inviteCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                        @Override
                        public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> data) {
                            ListUtils.saveAuthentication(appSettings, data.getPayload());
                            AuthLoginActivity.this.setupWechatAuthButton();
                        }
                    });
        }
    }

    /**
     * Authenticates by phone straight away and saves the returned authentication before opening
     * verification, whereas requestSmsCode only asks for an SMS code.
     */
    private void loginByMobile(String action) {

        // substring(1) drops the plus sign that the popup adds, so "+852" becomes "852". This
        // needs a non-empty code field, and initViews ensures one by preselecting the first entry.
        String regionCode = countryCodeFormColumn.getInputText()
                .substring(1);
        String mobile = mobileFormColumn.getInputText();

        String deviceType = ListUtils.getDeviceType();
        String deviceId = ListUtils.getDeviceId();
        String osVersion = SystemInfoUtils.getOsVersion();
        String resolution = SystemInfoUtils.getResolutionInfo();
        String appVersion = ListUtils.getAppVersionName(this);
        String buildVersion = ListUtils.getBuildNumber(this);
        String inviteCode = ListUtils.getPromoCode();
        String sdkVersion = SystemInfoUtils.getSdkVersion();

        authApi.authenticateByMobile(
                regionCode,
                mobile,
                "Android",
                deviceType,
                deviceId,
                osVersion,
                sdkVersion,
                resolution,
                appVersion,
                buildVersion,
                inviteCode,
                "WELROREX")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> data) {

                        GuluUserAuthenticateDto userAuthInfo = data.getPayload();
                        ListUtils.saveAuthentication(appSettings, userAuthInfo);

                        // The action, ACTION_LOGIN or ACTION_REGISTER, becomes the intent action
                        // so the verify screen knows which button started the flow.
                        openVerifyViaPhone(regionCode, mobile, action);
                    }
                });
    }

    /**
     * Both phone buttons start here. With no guest data the phone login runs directly. Otherwise a
     * confirm dialog shows the delete-guest-data message, and its listener calls requestSmsCode
     * instead of loginByMobile.
     */
    private void checkGuestDataThenLogin(String action) {
        boolean isGuestDataEmpty = MainApplication.getLoginManager().isGuestDataEmpty();
        if (isGuestDataEmpty) {
            loginByMobile(action);
        } else {
            new ConfirmDialog().showConfirmDialog(this,
                    getString(R.string.msg_delete_guest_data),
                    (di, i) -> requestSmsCode(action));
        }
    }

    /**
     * Parses the code and number the same way as loginByMobile. They are captured as finals, so
     * the callback opens verification with exactly the values that were sent, even if the fields
     * change meanwhile.
     */
    private void requestSmsCode(String action) {
        final String regionCode = countryCodeFormColumn.getInputText()
                .substring(1);
        final String mobile = mobileFormColumn.getInputText();

        authApi.sendSmsCode(regionCode, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        openVerifyViaPhone(regionCode, mobile, action);
                    }
                });
    }

    /**
     * Exchanges a WeChat auth code for a login. Here inviteCode comes before resolution, a
     * different position from the other calls, to match the loginByWechat declaration. The result
     * is saved through the overload that also takes the application and userCache, then
     * setupWechatAuthButton navigates.
     */
    private void loginWithAuthCode(String authCode) {
        String deviceType = ListUtils.getDeviceType();
        String deviceId = ListUtils.getDeviceId();
        String osVersion = SystemInfoUtils.getOsVersion();
        String resolution = SystemInfoUtils.getResolutionInfo();
        String appVersion = ListUtils.getAppVersionName(this);
        String buildVersion = ListUtils.getBuildNumber(this);
        String inviteCode = ListUtils.getPromoCode();
        String sdkVersion = SystemInfoUtils.getSdkVersion();
        authApi.loginByWechat(
                authCode,
                "Android",
                deviceType,
                deviceId,
                osVersion,
                inviteCode,
                resolution,
                sdkVersion,
                appVersion,
                buildVersion,
                "WELROREX")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> data) {
                        ListUtils.saveAuthentication(
                                (MainApplication) getApplication(),
                                userCache,
                                appSettings,
                                data.getPayload());
                        setupWechatAuthButton();
                    }
                });
    }

    /**
     * Called from handleWechatAuth when the current user is a GUEST. It sends the WeChat callback
     * code together with the promo code.
     */
    private void loginWithOpenId(String openId) {
        final String inviteCode = ListUtils.getPromoCode();

        authApi.loginByWechatAsGuest(openId, inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> data) {
                        ListUtils.saveAuthentication(
                                (MainApplication) getApplication(),
                                userCache,
                                appSettings,
                                data.getPayload());
                        setupWechatAuthButton();
                    }

                    // On error code 1, shows a dialog with the server message. Confirming restarts
                    // WeChat auth with the delete-guest-data state, which handleWechatAuth then
                    // sends to loginWithAuthCode after a delay. Any other code returns false and
                    // is not handled here.
                    @Override
                    public boolean onFailure(GenericReplyData<GuluUserAuthenticateDto> response, int errorCode) {
                        boolean handled = true;
                        // 1: the account still holds guest data that must be deleted first
                        if (errorCode == 1) {
                            new ConfirmDialog().show(
                                    AuthLoginActivity.this,
                                    response.getMessage(),
                                    (di, i) -> sendWechatAuthRequest(
                                            "WECHAT_AUTH_STATE_LOGIN_AND_DELETE_GUEST_DATA"));
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and assigns the view fields through the generated binding.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_login_action_bar, menu);

        // CANCELABLE defaults to true, so the skip item is hidden only when a caller passes false
        // explicitly.
        if (!getIntent().getBooleanExtra("CANCELABLE", true)) {
            menu.findItem(R.id.action_skip)
                    .setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this screen is launched again, a guest who came here to log in just closes it.
        // Anyone else goes through the task-clearing navigation.
        if (isLoginFromGuest) {
            finish();
        } else {
            setupWechatAuthButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {

            // Skip signs in as a guest device when the screen was started with
            // ACTION_LOGIN_TO_HOME, and otherwise acts like back. The skip event is logged in both
            // cases.
            if ("ACTION_LOGIN_TO_HOME".equals(getIntentAction())) {
                loginWithDeviceInfo();
            } else {
                onBackPressed();
            }

            Analytics.logEvent(this, "LOGIN_SKIP");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Only a true extra changes the flag, so a true value restored from saved state survives
        // an intent that lacks the extra.
        if (getIntent().getBooleanExtra("LOGIN_FROM_GUEST", false)) {
            isLoginFromGuest = true;
        }

        // IS_FINISH_SELF makes the screen leave as soon as the extras are read, using the same
        // branch as onNewIntent.
        if (getIntent().getBooleanExtra("IS_FINISH_SELF", false)) {
            if (isLoginFromGuest) {
                finish();
            } else {
                setupWechatAuthButton();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_auth_login;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Each item's id and order equal its array index, so a click can look up the raw code. The
        // title is the code with a plus in front, so "86" is shown as "+86".
        PopupMenu b = new PopupMenu(
                this, countryCodeFormColumn.getFormInputEditText());
        final String[]
                stringArray = getAppResources().getStringArray(R.array.country_code_value);
        for (int i = 0; i < stringArray.length; i++) {
            b.getMenu()
                    .add(0, i, i, String.format("+%s", stringArray[i]));
        }
        b.setOnMenuItemClickListener(item -> {
            countryCodeFormColumn.setInputText(item.getTitle()
                    .toString());
            // The tag holds the code without the plus. The requests do not read it; they strip the
            // plus from the text instead.
            countryCodeFormColumn.setTag(stringArray[item.getItemId()]);

            return true;
        });
        countryCodeFormColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                b.show();
            }
        });

        // Preselects the first entry. This assumes the array is not empty, since getItem(0) would
        // fail otherwise.
        countryCodeFormColumn.setInputText(b.getMenu()
                .getItem(0)
                .getTitle()
                .toString());

        mobileFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        final FormColumn.FocusValidator focusValidatorEmail = s ->
                EmailValidator.validatePhone(getContext(), s);
        mobileFormColumn.addFocusValidator(focusValidatorEmail);

        // validate(true) decides whether the login request starts. Only an empty field gets the
        // toast; an invalid number that is not empty gets no toast here. The event is logged on
        // every tap.
        loginButton.setOnClickListener(v -> {
            if (mobileFormColumn != null) {
                if (mobileFormColumn.validate(true)) {
                    checkGuestDataThenLogin("ACTION_LOGIN");
                } else if (TextUtils.isEmpty(mobileFormColumn.getInputText())) {
                    Toast.makeText(
                            this, getString(R.string.msg_input_mobile_number), Toast.LENGTH_LONG)
                            .show();
                }
            }

            Analytics.logEvent(this, "LOGIN");
        });

        // set register button different style
        registerButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Height is zero before layout, so the background waits for the first
                        // global layout. The listener removes itself so it runs once. The radius
                        // is half the height, giving round ends: a 96 px button gets a radius of
                        // 48.
                        if (registerButton != null) {
                            registerButton.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            registerButton.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white), (float) registerButton.getHeight() / 2f, getAppResources().getDimensionPixelSize(R.dimen.stroke), getAppResources().getColor(R.color.colorAccent)));
                        }
                    }
                });
        // Makes the same checks as the login button but passes ACTION_REGISTER.
        registerButton.setOnClickListener(v -> {
            if (mobileFormColumn != null) {
                if (mobileFormColumn.validate(true)) {
                    checkGuestDataThenLogin("ACTION_REGISTER");
                } else if (TextUtils.isEmpty(mobileFormColumn.getInputText())) {
                    Toast.makeText(
                            this, getString(R.string.msg_input_mobile_number), Toast.LENGTH_LONG)
                            .show();
                }
            }

            Analytics.logEvent(this, "REGISTER");
        });

        // 登入页面小字提醒
        tncLoginReminderTv.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes the link in the reminder text tappable, and long click is
        // turned off. The register reminder below is set up the same way.
        tncLoginReminderTv.setText(PriceFormatter.createLinkText(this, getString(R.string.login_tnc_reminder), "https://www.app-terms.example/mobile_terms.html"));
        tncLoginReminderTv.setLongClickable(false);

        // 注册页面小字提醒
        tncRegisterReminderTv.setMovementMethod(LinkMovementMethod.getInstance());
        tncRegisterReminderTv.setText(PriceFormatter.createLinkText(this, getString(R.string.login_register_tnc_reminder), "https://www.app-terms.example/mobile_terms.html"));
        tncRegisterReminderTv.setLongClickable(false);

        // wechatAuthButton is inherited and may be null, hence the check. A tap sends an auth
        // request with the state "normal".
        if (wechatAuthButton != null) {
            wechatAuthButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    sendWechatAuthRequest("normal");
                }
            });
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent()
                .inject(this);
    }

    @Override
    protected void handleWechatAuth(String code, String state) {
        // The delete-guest-data state skips the guest check and calls loginWithAuthCode after a
        // 500 ms timer, observed on the main thread. Any other state chooses open-id login for a
        // GUEST and auth-code login otherwise. The event is logged for every callback.
        if ("WECHAT_AUTH_STATE_LOGIN_AND_DELETE_GUEST_DATA".equals(state)) {
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> loginWithAuthCode(code));
        } else {
            if (MainApplication.getLoginManager().getUserType() == UserType.GUEST) {
                loginWithOpenId(code);
            } else {
                loginWithAuthCode(code);
            }
        }

        Analytics.logEvent(this, "LOGIN_VIA_WECHAT");
    }

    /**
     * Starts verification without finishing this screen, so back returns here.
     */
    private void openVerifyViaPhone(String regionCode,
            String mobile,
            String action) {

        final Intent intent = new Intent(
                this, AuthVerifyViaPhoneActivity.class);
        intent.setAction(action);
        intent.putExtra(
                "MOBILE", mobile);
        intent.putExtra(
                "COUNTRY_CODE", regionCode);

        startActivity(intent);
    }

}
