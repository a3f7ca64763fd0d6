/*
 * A form screen where the user picks a country code from a popup and types an eight-digit mobile
 * number, then either sends the number to the server or goes straight to phone verification,
 * depending on the intent action. onCreate, initViews and setupListeners each choose the title,
 * header text or button label from that action. The two inputs are copied into Icepick state
 * fields on pause and refilled from them, or from stored preferences, by fillFormFields. After a
 * server reply with a payload, startAuthVerify opens AuthVerifyViaPhoneActivity with the number
 * and the code as extras.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneActivity extends FormActivity {

    /**
     * Holds the bare code without a plus sign, read from the country column's tag; when restored
     * it takes precedence over the stored preference in fillFormFields.
     */
    @State
    String mCountryCode;

    @State
    String mMobile;

    @Named("old")
    @Inject
    PrefKeys oldProfileSource;

    @Inject
    ApiService profileApi;

    private FormColumn countryCodeColumn;
    private FormColumn phoneColumn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();

        setAutoShowWarningMessage(false);
        // Runs after initViews so both columns exist; the phone column is dereferenced here
        // without a null check.
        fillFormFields();

        // ACTION_FORGOT_PASSWORD and any other action keep the default title.
        if ("ACTION_RESET_PHONE".equals(getIntentAction())) {
            setTitle(getString(R.string.profile_reset_phone));
        } else if ("ACTION_SET_PHONE".equals(getIntentAction())) {
            setTitle(getString(R.string.profile_set_phone));
        } else if ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())) {
            setTitle(getString(R.string.profile_set_phone));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance with IS_FINISH_SELF set to true closes the
        // screen instead of refreshing it.
        if (intent.getBooleanExtra("IS_FINISH_SELF", false)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Copies the inputs before super.onPause so the state fields hold the latest text when
        // instance state is saved.
        saveInputs();
        super.onPause();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Same close check for the intent that launched the screen.
        if (getIntent().getBooleanExtra("IS_FINISH_SELF", false)) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        applyThemeColor(getAppResources().getColor(R.color.colorAccent));

        // The invalid-mobile flow shows its own explanation; every other action shows the message
        // about phone sign-in lacking the unlock function.
        String msgText = getString("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction()) ?
                                   R.string.msg_update_mobile_invalid_token :
                                   R.string.profile_via_phone_no_unlock_function);
        // Drops the rest-info header and restyles the title view as padded plain text with no
        // background.
        headerLayout.removeView(restInfoHeaderLayout);
        int pad = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
        headerTitleTv.setPadding(pad, pad, pad, pad);
        headerTitleTv.setBackgroundResource(0);
        headerTitleTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        headerTitleTv.setText(msgText);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupListeners() {
        // Other actions, including the invalid-mobile and forgot-password flows, keep the button's
        // default label.
        if ("ACTION_RESET_PHONE".equals(getIntentAction())) {
            actionBtn.setText(getString(R.string.change));
        } else if ("ACTION_SET_PHONE".equals(getIntentAction())) {
            actionBtn.setText(getString(R.string.set));
        }
        // Touching the disabled button still runs validation of all columns.
        actionBtn.setOnDisableTouchUpListener(v -> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Nothing is sent unless every column validates; the action then decides between
                // the invalid-mobile request, direct verification, or a normal mobile change.
                if (validateAllColumns(true)) {
                    if ("ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())) {
                        submitInvalidMobile();
                    } else if ("ACTION_FORGOT_PASSWORD".equals(getIntentAction())) {
                        // A forgotten password signs in by the number first; the verify screen sends the code.
                        startAuthVerify("ACTION_FORGOT_PASSWORD");
                    } else {
                        submitMobileChange();
                    }
                }
            }
        });
    }

    @Override
    protected void resetFormColumns() {
        LinearLayout phoneLayout = new LinearLayout(formLayout.getContext());
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

        {
            countryCodeColumn = new FormColumn(formLayout.getContext());
            countryCodeColumn.setEditable(false);
            countryCodeColumn.setIconSvg("svg_phone");
            countryCodeColumn.setInputPlaceHolder(getString(R.string.country_code));

            countryCodeColumn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Each menu item's id is its index into the country_code_value array, which
                    // lets the listener map a choice back to the bare code.
                    final PopupMenu popupMenu = new PopupMenu(PhoneActivity.this, countryCodeColumn.getFormInputEditText());
                    final String[] countryCodes = getAppResources().getStringArray(R.array.country_code_value);
                    for (int i = 0; i < countryCodes.length; i++) {
                        popupMenu.getMenu().add(0, i, i, String.format("+%s", countryCodes[i]));
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // The shown text keeps the plus sign while the tag holds the bare
                            // code: if entry 3 is "44", the field shows "+44" and the tag is "44".
                            // The submit methods read the tag, while startAuthVerify strips the
                            // first character of the text.
                            countryCodeColumn.setInputText(item.getTitle().toString());
                            countryCodeColumn.setTag(countryCodes[item.getItemId()]);
                            return true; // yes consumed
                        }
                    });
                    popupMenu.show();
                }
            });

            // Both columns get width 0 and weight 1, so they split the row equally.
            phoneLayout.addView(countryCodeColumn);
            ((LinearLayout.LayoutParams) countryCodeColumn.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) countryCodeColumn.getLayoutParams()).weight = 1f;
        }

        {
            phoneColumn = new FormColumn(formLayout.getContext());
            phoneColumn.setIconVisible(false);
            phoneColumn.setInputPlaceHolder(getString(R.string.phone));
            phoneColumn.addFocusValidator(new FormColumn.FocusValidator() {
                @Override
                public String validate(String text) {
                    // An empty field passes this check; a non-empty one must be exactly eight
                    // digits, so "12345678" passes while "1234567" or "+12345678" fails.
                    if (TextUtils.isEmpty(text)) {
                        return null;
                    } else if (!text.matches("[0-9]{8}")) {
                        return getString(R.string.msg_invalid_phone_format);
                    } else {
                        return null;
                    }
                }
            });
            phoneColumn.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneLayout.addView(phoneColumn);
            ((LinearLayout.LayoutParams) phoneColumn.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) phoneColumn.getLayoutParams()).weight = 1f;
        }

        // The phone row must be in formLayout before super.resetFormColumns runs.
        formLayout.addView(phoneLayout);

        // DO add columns above first, then go on
        super.resetFormColumns();
    }

    private void saveInputs() {
        // The tag stays null when no code was picked or stored.
        mCountryCode = (String) countryCodeColumn.getTag();
        mMobile = phoneColumn.getInputText();
    }

    private void fillFormFields() {
        // Saved instance state wins over preferences; the preference value is cast to String.
        String countryCode = (String) Optional.ofNullable(mCountryCode).orElse(MainApplication.getPrefs().get(PrefKeys.PrefKey.countryCode));
        String mobile = (String) Optional.ofNullable(mMobile).orElse(MainApplication.getPrefs().get(PrefKeys.PrefKey.mobile));
        // The country column is filled only when some code is known; otherwise it keeps its
        // placeholder.
        if (countryCodeColumn != null && countryCode != null) {
            countryCodeColumn.setInputTextWithValidation(String.format("+%s", countryCode), false);
            countryCodeColumn.setTag(countryCode);
        }
        // In the invalid-mobile flow the stored number is not prefilled, so the user enters a new
        // one.
        if (!"ACTION_UPDATE_INVALID_MOBILE".equals(getIntentAction())) {
            phoneColumn.setInputTextWithValidation(mobile, false);
            phoneColumn.setTag(mobile);
        }
        // Runs validation with false after filling, so prefilled values are checked.
        validateAllColumns(false);
    }

    private void submitInvalidMobile() {
        // map turns a null tag into an empty Optional, so with no chosen country code no request
        // is sent.
        Optional<String> countryCode = Optional.ofNullable(countryCodeColumn).map(c -> (String) c.getTag());
        Optional<String> mobile = Optional.ofNullable(phoneColumn).map(FormColumn::getInputText);

        // The device id is sent along with the number in this flow only.
        String deviceId = ListUtils.getDeviceId();

        if (countryCode.isPresent() && mobile.isPresent()) {
            profileApi.requestInvalidMobileUpdate(countryCode.get(), mobile.get(), deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                @Override
                public void onSuccess(GenericReplyData<String> data) {
                    // Only a reply with a payload moves on to verification; otherwise the screen
                    // stays as it is.
                    if (data != null && data.getPayload() != null) {
                        startAuthVerify("ACTION_UPDATE_INVALID_MOBILE");
                    }
                }
            });
        }
    }

    private void submitMobileChange() {
        Optional<String> countryCode = Optional.ofNullable(countryCodeColumn).map(c -> (String) c.getTag());
        Optional<String> mobile = Optional.ofNullable(phoneColumn).map(FormColumn::getInputText);

        if (countryCode.isPresent() && mobile.isPresent()) {
            // If both number and code equal the stored ones, the screen closes without a server
            // call.
            if (mobile.get().equals(MainApplication.getPrefs().get(PrefKeys.PrefKey.mobile)) &&
                countryCode.get().equals(MainApplication.getPrefs().get(PrefKeys.PrefKey.countryCode))) {
                finish();
            } else {
                // The request runs on the IO scheduler and its result is handled on the main
                // thread, where starting an activity is allowed.
                profileApi.requestMobileUpdate(countryCode.get(), mobile.get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        if (data != null && data.getPayload() != null) {
                            startAuthVerify("ACTION_UPDATE_MOBILE");
                        }
                    }
                });
            }
        }
    }

    private void startAuthVerify(String action) {
        // Drops the leading plus sign from the shown text, so "+44" becomes "44"; this relies on
        // the column having been filled with a code.
        String countryCode = countryCodeColumn.getInputText().substring(1);
        String mobile = phoneColumn.getInputText();
        Intent intent = new Intent(this, AuthVerifyViaPhoneActivity.class);
        intent.setAction(action);
        intent.putExtra("MOBILE", mobile);
        intent.putExtra("COUNTRY_CODE", countryCode);
        startActivity(intent);
    }

}
