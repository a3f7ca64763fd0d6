/*
 * Runs phone-number verification for login, registration, password reset and mobile update, with
 * the intent action choosing the flow. The user can call a hotline, whose return starts automatic
 * polling; tap retry for a single manual check; or request an SMS code and move to the SMS screen.
 * verifyAndProceed picks the endpoint and callback for the action. VerifyCallback shares failure,
 * retry and progress handling, re-polling through retryVerifyDelayed until the attempt count runs
 * out.
 */
package com.velsavex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.ServerConfigEvent;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.welrorex.share.dto.GenericReplyData;

import icepick.State;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;
import java.util.Optional;

public class AuthVerifyViaPhoneActivity extends VelsavexActivity {

    TextView yourNumberTv;
    ActionButton verifyPhoneNoButton;
    ActionButton verifyPhoneRetryButton;
    ActionButton verifySmsButton;
    /**
     * Both number fields are saved and restored by the Icepick helper and are sent with every
     * verify and SMS request.
     */
    @State
    String mobile;
    @State
    String countryCode;


    @Inject
    ApiService authApi;
    /**
     * Package-private so RegisterCallback can pass it to ListUtils.saveAuthentication.
     */
    @Inject
    @Named("old")
    PrefKeys userStore;

    /**
     * Returns true for ACTION_LOGIN and null, not false, for every other action; the value travels
     * through verifyAndProceed to the server calls as the Boolean flag.
     */
    private Boolean loginActionFlag() {
        return "ACTION_LOGIN".equals(getIntentAction()) ? true : null;
    }

    /**
     * Needs yourNumberTv bound, so it runs after initViews; an empty or null mobile hides the line
     * and clears its text instead of showing a half-filled format.
     */
    private void updateYourNumber() {
        if (!TextUtils.isEmpty(mobile)) {
            yourNumberTv.setText(String.format(getString(R.string.your_number_format), countryCode, mobile));
            yourNumberTv.setVisibility(View.VISIBLE);
        } else {
            yourNumberTv.setVisibility(View.GONE);
            yourNumberTv.setText(null);
        }
    }

    /**
     * Uses the update-mobile SMS endpoint only for ACTION_UPDATE_INVALID_MOBILE; on success the
     * SMS screen opens with the same action and number, so it continues the same flow.
     */
    private void requestSmsCode() {
        String deviceId = ListUtils.getDeviceId();

        ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())
                ? this.authApi.requestUpdateMobileVerifySms(countryCode, mobile, deviceId)
                : this.authApi.requestVerifySms(countryCode, mobile, deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> genericReplyData) {
                        Intent intent = new Intent(AuthVerifyViaPhoneActivity.this, AuthVerifyViaSmsActivity.class);
                        intent.setAction(getIntentAction());
                        intent.putExtra("COUNTRY_CODE", countryCode);
                        intent.putExtra("MOBILE", mobile);
                        startActivity(intent);
                    }
                });
    }

    void showPhonePermissionDenied() {

        Toast.makeText(this, R.string.msg_request_phone_state_permission, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers to open this app's system settings page, where the phone permission can be granted;
     * the negative button only dismisses.
     */
    void showPermissionSettingsDialog() {
        new ConfirmDialog().show(this, null, getString(R.string.msg_request_phone_state_permission),
                getString(R.string.go_settings),
                getString(R.string.cancel),
                true,
                (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                },
                false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the code callHotline uses, and resultCode is not checked. Returning from the call
        // screen in any way starts polling at attempt 0 with checkProgress true.
        if (requestCode == 101) {
            verifyAndProceed(loginActionFlag(), true, 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the views exist, and the number is shown only after initViews has
        // bound yourNumberTv.
        readIntentExtras();
        initViews();
        updateYourNumber();

        if (eventBus.getStickyEvent(ServerConfigEvent.class) == null) {
            MainApplication.getInstance().fetchServerConfig(false, null);
        }
    }

    @Override
    protected void onDestroy() {
        ConfirmDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the permissions dispatcher that also wraps callHotline, so it
        // can decide whether the call goes ahead.
        AuthVerifyViaPhoneActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // getStringExtra gives null for a missing extra, which empties the Optional. The field
        // then keeps its current value; for example, with no COUNTRY_CODE extra, countryCode stays
        // as it was.
        countryCode = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("COUNTRY_CODE"))
                .orElse(this.countryCode);

        mobile = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("MOBILE"))
                .orElse(this.mobile);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_verify_via_phone);
        ButterKnife.bind(this);

        // Goes through the dispatcher so the phone permission is checked or requested before
        // callHotline runs.
        verifyPhoneNoButton.setOnClickListener(v -> {
            AuthVerifyViaPhoneActivityPermissionsDispatcher.callHotlineWithPermissionCheck(AuthVerifyViaPhoneActivity.this);

            Analytics.logEvent(this, "VERIFY_CALL_PHONE");
        });

        verifyPhoneRetryButton.setOnClickListener(v -> {
            // A manual check passes checkProgress false, so a failure shows the retry and SMS
            // buttons instead of scheduling more attempts.
            verifyAndProceed(loginActionFlag(), false, 0);

            Analytics.logEvent(this, "VERIFY_CHECK_STATUS");
        });

        // Runs once after the first layout, because the listener removes itself; the null check
        // skips the work if the bindings are already gone.
        verifySmsButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (verifySmsButton != null) {
                    verifySmsButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // A corner radius of half the button's minimum height gives fully rounded
                    // ends, with an accent-coloured stroke on white.
                    verifySmsButton.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white),
                            getAppResources().getDimension(R.dimen.button_min_height) / 2,
                            getAppResources().getDimensionPixelSize(R.dimen.stroke),
                            getAppResources().getColor(R.color.colorAccent)));
                }
            }
        });
        verifySmsButton.setOnClickListener(v -> {
            requestSmsCode();

            Analytics.logEvent(this, "VERIFY_SMS");
        });

    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Dials the number stored in preferences under mobileAuthPhoneNo and starts it for result with
     * code 101, so coming back triggers onActivityResult.
     */
    void callHotline() {

        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" +
                MainApplication.getPrefs().get(PrefKeys.AppPrefKeys.mobileAuthPhoneNo)
        ));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // If no app can place the call, the exception is only logged and no verification starts.
        try {
            startActivityForResult(callIntent, 101);
        } catch (android.content.ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }


    private void registerVerify(Boolean guluLoginFlag, boolean checkProgress, int count) {
        String deviceId = ListUtils.getDeviceId();

        // The register flag is true only for ACTION_REGISTER; ACTION_LOGIN and
        // ACTION_FORGOT_PASSWORD come here too, with false.
        authApi.verifyAuthByPhone(countryCode, mobile, guluLoginFlag,
                        "ACTION_REGISTER".equals(getIntentAction()), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegisterCallback(this, this, guluLoginFlag, checkProgress, count));
    }

    /**
     * ACTION_LOGIN, ACTION_FORGOT_PASSWORD (its form needs the session that registerVerify saves)
     * and ACTION_REGISTER share registerVerify; update-mobile ignores the flag; any other action,
     * or none, goes to loginVerify.
     */
    private void verifyAndProceed(Boolean guluLoginFlag, boolean checkProgress, int count) {
        if ("ACTION_LOGIN".equals(getIntentAction()) || "ACTION_FORGOT_PASSWORD".equals(getIntentAction())) {
            registerVerify(guluLoginFlag, checkProgress, count);
        } else if ("ACTION_REGISTER".equals(getIntentAction())) {
            registerVerify(guluLoginFlag, checkProgress, count);
        } else if ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())) {
            updateMobileVerify(checkProgress, count);
        } else {
            loginVerify(guluLoginFlag, checkProgress, count);
        }
    }

    /**
     * Used for any action other than login, password reset, register and update-mobile, including
     * no action at all.
     */
    private void loginVerify(Boolean guluLoginFlag, boolean checkProgress, int count) {
        String deviceId = ListUtils.getDeviceId();
        this.authApi.verifyMemberByPhone(countryCode, mobile, guluLoginFlag, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginCallback(this, this, guluLoginFlag, checkProgress, count));
    }

    /**
     * The update-mobile endpoint takes no flag, so the callback gets null and passes it unchanged
     * to any retry.
     */
    private void updateMobileVerify(boolean checkProgress, int count) {
        String deviceId = ListUtils.getDeviceId();
        this.authApi.verifyUpdateMobileByPhone(countryCode, mobile, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateMobileCallback(this, this, null, checkProgress, count));
    }

    /**
     * Non-static, so the subclasses in other files build it with activity.super(...). It keeps the
     * flag and attempt number so a failure can re-issue the same request, and showProgress marks
     * polling mode.
     */
    abstract class VerifyCallback<T> extends ApiSubscriber<T> {
        private Context context;
        private Boolean verifyFlag;
        private boolean showProgress;
        private int attempt;

        public VerifyCallback(Context context, Boolean verifyFlag, boolean showProgress, int attempt) {
            super(context);

            this.context = context;
            this.verifyFlag = verifyFlag;
            this.showProgress = showProgress;
            this.attempt = attempt;
        }

        @Override
        public boolean onFailure(T data, int reasonCode) {

            //1 = specified user credentials has already exist in the system (Trying to use the same mobile number to create new user)
            if (reasonCode == 1) {
                // Opens the already-exists screen with the same action and number extras the SMS
                // screen gets.
                Intent intent = new Intent(AuthVerifyViaPhoneActivity.this, AuthUserAlreadyExistActivity.class);
                intent.setAction(getIntentAction());
                intent.putExtra("COUNTRY_CODE", countryCode);
                intent.putExtra("MOBILE", mobile);
                startActivity(intent);
                return true;
            }

            // In polling mode, every other failure schedules another attempt with attempt + 1; for
            // example, attempt 0 fails and attempt 1 runs five seconds later.
            if (showProgress) {
                retryVerifyDelayed(verifyFlag, this.attempt + 1);
                return true;
            } else {
                // appSettings decides whether the SMS fallback button is offered beside the retry
                // button.
                Boolean smsVerify = (Boolean) appSettings.get(PrefKeys.AppPrefKeys.smsAvailable);

                // manual refresh and still pending verify status
                // ask user to retry calling or using sms inputting verification code
                verifyPhoneRetryButton.setVisibility(View.VISIBLE);
                verifySmsButton.setVisibility(smsVerify ? View.VISIBLE : View.GONE);
            }

            return false;
        }

        @Override
        public void onFinish() {
            // In polling mode the progress dialog stays open between attempts. It is dismissed
            // here only after a manual check or the last attempt.
            if (!showProgress) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onStart() {
            // The dialog and the verifying toast appear only when no dialog is already up, so one
            // polling run shows the toast once rather than every five seconds.
            if (!progressDialog.isShowing()) {
                progressDialog.show(context);

                if (showProgress) {
                    Toast.makeText(context, getString(R.string.login_phone_verifying), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reruns verifyAndProceed after 5000 ms. count < 4 keeps polling for attempts 1 to 3, while
     * attempt 4 runs with checkProgress false, so its failure ends the loop and shows the buttons;
     * that makes at most five attempts from the hotline return.
     */
    private void retryVerifyDelayed(Boolean loginRegisterFlag, int count) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                verifyAndProceed(loginRegisterFlag, count < 4, count);
            }
        }, 5000);
    }
}
