/*
 * Collects a country code and phone number and requires the terms box to be ticked. Depending on
 * the intent action, it then registers the mobile or requests an update OTP. Both paths open
 * AuthVerifyViaPhoneActivity with the number, the code and the same action. onCreate sets the
 * layout, binds the views through ButterKnife and then calls initViews. Each network request is
 * kept in its own Subscription, so a new request cancels the previous one of the same kind and
 * onDestroy releases both.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.EmailValidator;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SystemInfoUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AuthMobileInputActivity extends VelsavexActivity {

    @Inject
    ApiService apiService;

    FormColumn countryCodeFormColumn;

    FormColumn phoneFormColumn;

    CheckBox tncCb;

    TextView tncTv;

    ActionButton confirmButton;

    /**
     * Each field holds the latest request of its kind and is replaced only after the previous one
     * is unsubscribed.
     */
    private Subscription registerSubscription, verifySubscription;


    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the content view must exist before ButterKnife.bind, and the bound
        // fields must be set before initViews uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_mobile_input);
        ButterKnife.bind(this);
        setupCancelableActionBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        unsubscribe(registerSubscription);
        unsubscribe(verifySubscription);

        super.onDestroy();
    }

    @Override
    protected void trackScreen() {
        // Only ACTION_REGISTER gets a screen name. For any other action, null is passed to
        // logScreen.
        String screenName = null;
        if ("ACTION_REGISTER".equals(getIntentAction())) {
            screenName = "REGISTER";
        }
        analytics.logScreen(this, screenName);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // setup country code picker
        countryCodeFormColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The popup and its items are rebuilt on every tap. Item ids are array indexes, so
                // the listener maps a choice back to the bare code stored in the tag.
                // REGISTER_PHONE_CONFIRM is logged each time the picker opens.
                PopupMenu popupMenu = new PopupMenu(AuthMobileInputActivity.this, countryCodeFormColumn.getFormInputEditText());
                final String[] countryCodeValues = getAppResources().getStringArray(R.array.country_code_value);
                for (int i = 0; i < countryCodeValues.length; i++) {
                    popupMenu.getMenu().add(0, i, i, String.format("+%s", countryCodeValues[i]));
                }
                popupMenu.setOnMenuItemClickListener(item -> {
                    countryCodeFormColumn.setInputText(item.getTitle().toString());
                    countryCodeFormColumn.setTag(countryCodeValues[item.getItemId()]);
                    return true;
                });

                popupMenu.show();

                analytics.logEvent(AuthMobileInputActivity.this, "REGISTER_PHONE_CONFIRM");
            }
        });

        // The default sets only the text and no tag. Both request methods read the text.
        countryCodeFormColumn.setInputText("+852");

        // set phone validation
        phoneFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        // The validator yields null for a valid number and an error message otherwise.
        // isPhoneValid relies on the same rule.
        phoneFormColumn.addTextValidator(s -> EmailValidator.validatePhone(this, s));

        tncTv.setMovementMethod(LinkMovementMethod.getInstance());
        tncTv.setOnClickListener(v -> {
            tncCb.setChecked(!tncCb.isChecked());
        });
        tncTv.setText(PriceFormatter.createLinkText(this, getString(R.string.tnc_agreement), "https://www.dining.example/mobile_terms.html"));
        tncTv.setLongClickable(false);

        confirmButton.setOnClickListener(v -> {
            // Both a valid phone and a ticked box are needed. ACTION_UPDATE_INVALID_MOBILE comes
            // first regardless of user type. A guest must confirm the data-deletion warning first.
            // Anyone else registers only with a session, and without one the tap does nothing.
            if (isPhoneValid() && tncCb.isChecked()) {
                boolean hasSession = userManager.hasSession();
                if ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())) {
                    requestUpdateMobileOtp();
                } else if (userManager.getUserType() == UserType.GUEST) {
                    confirmDialog.showConfirmDialog(this, getString(R.string.msg_delete_guest_data), (dialog, which) -> {
                        registerMobile();
                    });
                } else if (hasSession){
                    registerMobile();
                }
            } else {
                // With a valid phone, the missing step must be the terms box, so its message is
                // shown. Otherwise the validator's own message is shown.
                confirmDialog.show(this, isPhoneValid() ? getString(R.string.msg_agree_tnc)
                        : EmailValidator.validatePhone(this, phoneFormColumn.getInputText()));
            }
        });
    }

    private boolean isPhoneValid() {
        return EmailValidator.validatePhone(this, phoneFormColumn.getInputText()) == null;
    }

    private void registerMobile() {
        // Drops the leading "+": "+852" becomes "852". Both the default text and the popup titles
        // start with "+".
        String countryCode = countryCodeFormColumn.getInputText().substring(1);
        String mobile = phoneFormColumn.getInputText();

        String deviceInfo = SystemInfoUtils.getDeviceInfo();
        String modelInfo = ListUtils.getDeviceModel();
        String resolutionInfo = SystemInfoUtils.getResolutionInfo();
        String osInfo = SystemInfoUtils.getSystemInfo();
        String promoCode = ListUtils.getPromoCode();
        String language = ListUtils.getLanguage();
        String advertisingId = appSettings.getDeviceId();
        String packageName = SystemInfoUtils.getPackageName();

        // Cancels any registration still running, so repeated taps leave one request active.
        unsubscribe(registerSubscription);

        registerSubscription = apiService.registerByMobile(
                countryCode, mobile, "Android", deviceInfo, modelInfo, resolutionInfo, packageName, osInfo, promoCode, language, advertisingId, "WELROREX")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> genericReplyData) {
                        GuluUserAuthenticateDto dto = genericReplyData.getPayload();
                        // The returned auth is saved before the verify screen opens, which then
                        // works under the new session.
                        ListUtils.saveAuthentication(appSettings, dto);
                        openVerifyActivity(countryCode, mobile);
                    }
                });
    }

    private void openVerifyActivity(String countryCode, String mobile) {
        Intent intent = new Intent(this, AuthVerifyViaPhoneActivity.class);
        // Forwarding the action lets the verify screen tell registration from a mobile update.
        intent.setAction(getIntentAction());
        intent.putExtra("MOBILE", mobile);
        intent.putExtra("COUNTRY_CODE", countryCode);
        startActivity(intent);
    }

    private void requestUpdateMobileOtp() {
        String countryCode = countryCodeFormColumn.getInputText().substring(1);
        String mobile = phoneFormColumn.getInputText();
        String mobileId = appSettings.getDeviceId();

        unsubscribe(verifySubscription);

        // The update path sends only the number and the device id, and saves nothing before
        // verification.
        verifySubscription = apiService.sendUpdateMobileOtp(countryCode, mobile, mobileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> response) {
                        openVerifyActivity(countryCode, mobile);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6 together with RESULT_OK ticks the terms box.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 6:
                        tncCb.setChecked(true);
                        break;
                }
            }
        }
    }
}
