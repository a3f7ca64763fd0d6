/*
 * Screen where the user enters an SMS code sent to the number from the COUNTRY_CODE and MOBILE
 * extras. The confirm button sends the code to one of three server checks, chosen by the intent
 * action, and a successful reply ends in ListUtils.completeLogin. onCreate binds the views, reads
 * the extras, then wires the buttons and starts a three-minute countdown that keeps the resend
 * button hidden until it reaches zero. Every network call subscribes on the io scheduler and
 * observes on the main thread, so the callbacks can touch views. countDownHandler is state shared
 * by the timer, the resend success path and onDestroy, which drains its queue.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.MemberDto;

import icepick.State;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AuthVerifyViaSmsActivity extends VelsavexActivity {
    TextView resendSmsButton;
    ActionButton smsConfirmButton;
    TextView smsIcoTv;
    EditText smsInput;
    TextView countDownSmsResendTv;

    @Inject
    @Named("old")
    PrefKeys sessionStore;
    @Inject
    ApiService authApi;

    @State
    String countryCode;
    @State
    String mobile;

    /**
     * Returns TRUE for ACTION_LOGIN and null, not false, for every other action. The result is
     * passed straight through as the nullable force argument.
     */
    private Boolean isLoginAction() {
        if ("ACTION_LOGIN".equals(getIntentAction())) {
            return true;
        }
        return null;
    }
    
    /**
     * Reached only for ACTION_UPDATE_INVALID_MOBILE. The reply payload is a plain string, so on
     * success completeLogin is given a null member.
     */
    private void verifySmsCode() {
        String smsCode = smsInput.getText().toString();
        String deviceId = ListUtils.getDeviceId();
        authApi.verifyUpdateMobile(countryCode, mobile, smsCode, deviceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<String> result) {
                        ListUtils.completeLogin(AuthVerifyViaSmsActivity.this, null, getIntentAction());
                    }
                });
    }   // verifySmsCode

    /**
     * The update-mobile flow uses its own resend endpoint, and all other actions reuse
     * sendSmsCode. Only a successful reply restarts the countdown (message 100), so a failed send
     * leaves the resend button visible.
     */
    private void resendSms() {
        String deviceId = ListUtils.getDeviceId();
        ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())
                ? authApi.resendUpdateMobileSms(countryCode, mobile, deviceId)
                : authApi.sendSmsCode(countryCode, mobile, deviceId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> result) {
                        countDownHandler.sendEmptyMessage(100);
                    }
                });
    }

    /**
     * Login, forgot-password and register all go to authenticateUser, which separates register
     * through its bootstrap flag. Update-invalid-mobile goes to verifySmsCode. Any other action,
     * including none, falls through to verifyAndSignIn.
     */
    private void submitByAction() {
        if ("ACTION_LOGIN".equals(getIntentAction()) || "ACTION_FORGOT_PASSWORD".equals(getIntentAction())) {
            authenticateUser(isLoginAction());

        } else if ("ACTION_REGISTER".equals(getIntentAction())) {
            authenticateUser(isLoginAction());

        } else if ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())) {
            verifySmsCode();

        } else {
            verifyAndSignIn(isLoginAction());
        }
    }   // submitByAction

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_via_sms);
        // Views must be bound before initViews, which uses smsInput and the buttons and, through
        // message 100, countDownSmsResendTv.
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        AuthVerifyViaSmsActivityPermissionsDispatcher.onPermissionsGrantedWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the dispatcher that made the permission check in onCreate.
        AuthVerifyViaSmsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Either extra may be absent, which leaves the field null; both fields feed every API call
        // on this screen.
        countryCode = getIntent().getStringExtra("COUNTRY_CODE");
        mobile = getIntent().getStringExtra("MOBILE");
    }

    @Override
    protected void initViews() {
        super.initViews();

        // A numeric input type keeps the soft keyboard on digits for the code.
        smsInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        smsConfirmButton.setOnClickListener(view -> {
            submitByAction();
            Analytics.logEvent(this, "VERIFY_SMS_CONFIRM");
        });

        resendSmsButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                resendSms();
            }
        });

        // Starts the first countdown at once, so the resend button stays hidden until the timer
        // expires.
        countDownHandler.sendEmptyMessage(100);
    }

    /**
     * Handles every action that submitByAction does not route elsewhere. Force is TRUE only for
     * ACTION_LOGIN, which never reaches here, so the value passed is null.
     */
    private void verifyAndSignIn(Boolean force) {
        String activationCode = smsInput.getText().toString();
        String deviceId = ListUtils.getDeviceId();

        authApi.verifyMobile(countryCode, mobile, force, activationCode, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MemberDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MemberDto> result) {
                        ListUtils.completeLogin(AuthVerifyViaSmsActivity.this, result.getPayload(),getIntentAction());

                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MemberDto> result, int errorCode) {
                        // Error code 1 opens AuthUserAlreadyExistActivity with the same action,
                        // number and typed code. True is returned only in this case.
                        if (errorCode == 1) {
                            Intent intent = new Intent(AuthVerifyViaSmsActivity.this, AuthUserAlreadyExistActivity.class);
                            intent.setAction(getIntentAction());
                            intent.putExtra("COUNTRY_CODE", countryCode);
                            intent.putExtra("MOBILE", mobile);
                            intent.putExtra("ACTIVATION_CODE", activationCode);
                            startActivity(intent);
                            return true;
                        }

                        return false;
                    }
                });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks; without this, the self-repeating 101 message would keep
        // firing and touching views after destroy.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void authenticateUser(Boolean force) {
        String activationCode = smsInput.getText().toString();
        String deviceId = ListUtils.getDeviceId();
        // Only registration sets bootstrap; login and forgot-password send false.
        boolean bootstrap =  "ACTION_REGISTER".equals(getIntentAction());
        authApi.authenticateBySms(countryCode, mobile, activationCode, force, bootstrap, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> result) {
                        // The payload's authentication is stored first, and then its member is
                        // handed to completeLogin.
                        ListUtils.saveAuthentication((MainApplication) getApplication(), sessionStore, appSettings,
                                result.getPayload());
                        ListUtils.completeLogin(AuthVerifyViaSmsActivity.this, result.getPayload().getMember(), getIntentAction());

                    }

                    @Override
                    public boolean onFailure(GenericReplyData<GuluUserAuthenticateDto> result, int errorCode) {
                        // Same error-code-1 redirect as in verifyAndSignIn, carrying the typed
                        // code along.
                        if (errorCode == 1) {
                            Intent intent = new Intent(AuthVerifyViaSmsActivity.this, AuthUserAlreadyExistActivity.class);
                            intent.setAction(getIntentAction());
                            intent.putExtra("COUNTRY_CODE", countryCode);
                            intent.putExtra("MOBILE", mobile);
                            intent.putExtra("ACTIVATION_CODE", activationCode);
                            startActivity(intent);
                            return true;
                        }

                        return false;
                    }
                });
    }

    // Intentionally empty.
    void onPermissionsGranted() {}

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the activity.
     * Field initializers run before onCreate, so it already exists when initViews posts message
     * 100.
     */
    private Handler countDownHandler = new Handler() {
        // Milliseconds left, reset to 180000 (three minutes) by each message 100.
        private long mLeftTimeInMillis = 180000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // reset timer
                    mLeftTimeInMillis = 180000;
                    countDownSmsResendTv.setVisibility(View.VISIBLE);
                    resendSmsButton.setVisibility(View.GONE);
                    // Posts the first tick immediately instead of waiting a second.
                    sendEmptyMessage(101);
                    break;

                case 101:
                    // start count down
                    mLeftTimeInMillis -= 1000;
                    sendEmptyMessageDelayed(101, 1000);

                    long minutes = TimeUnit.MILLISECONDS.toMinutes(mLeftTimeInMillis);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(mLeftTimeInMillis) % 60;
                    if (countDownSmsResendTv != null) {
                        countDownSmsResendTv.setText(String.format("%02d:%02d", minutes, seconds));
                    }

                    // The next tick was already posted above, so removeCallbacksAndMessages here
                    // also cancels it; stopping the countdown depends on that order.
                    if (mLeftTimeInMillis <= 0) {
                        countDownHandler.removeCallbacksAndMessages(null);
                        resendSmsButton.setVisibility(View.VISIBLE);
                        countDownSmsResendTv.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };
}
