/*
 * Form screen where the user sets or changes an email address. onCreate builds the form and fills
 * the email field from saved state or, failing that, from the stored preference. onPause copies
 * the field back into mEmail so it can be saved with the instance state. The action button
 * validates every column; if they are valid, submitEmail sends the address with the device id on
 * the io scheduler. A reply carrying a payload closes the screen and asks the application to
 * refresh the member. The intent action chooses the button label, "change" or "set".
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberDto;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailActivity extends FormActivity {

    /**
     * Created anew on each resetFormColumns; persistEmail, restoreEmail and submitEmail all read
     * or write it.
     */
    private FormColumn emailColumn;

    @Inject
    ApiService apiService;

    @State
    String mEmail;

    @Override
    protected void resetFormColumns() {
        emailColumn = new FormColumn(formLayout.getContext());
        // Not required, and the validator below returns null for empty text, so an empty field
        // passes validation.
        emailColumn.setRequired(false);
        emailColumn.setIconSvg(SvgFont.Icon.svg_email.getName());
        emailColumn.setInputPlaceHolder(getString(R.string.email));
        emailColumn.addFocusValidator(text -> {
            if(TextUtils.isEmpty(text)) {
                return null;
            }
            String regExpn =
                    "[a-zA-Z0-9._%+-]+"
                            + "@"
                            + "[a-zA-Z0-9.-]+\\."
                            + "[A-Za-z]{2,}";

            if (!text.matches(regExpn)) {
                return getString(R.string.msg_invalid_email_format);
            }
            return null;
        });
        emailColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addFormView(emailColumn);
        super.resetFormColumns();
    }

    public void persistEmail() {
        mEmail = emailColumn.getInputText();
    }

    public void restoreEmail() {
        // A saved mEmail wins; when it is null, the stored email preference is used.
        String email = Optional.ofNullable(mEmail).orElse(appSettings.get(PrefKeys.PrefKey.email));
        emailColumn.setInputText(email);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        setAutoShowWarningMessage(false);
        restoreEmail();

        // Both known actions set the same title; any other action keeps the default title.
        if("ACTION_RESET_EMAIL".equals(getIntentAction())) {
            setTitle(getString(R.string.profile_set_email));
        }
        else if("ACTION_SET_EMAIL".equals(getIntentAction())) {
            setTitle(getString(R.string.profile_set_email));
        }
    }

    @Override
    protected void onPause() {
        // Copying the field into mEmail before pausing lets a later state save keep the latest
        // text.
        persistEmail();
        super.onPause();
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyThemeColor(getAppResources().getColor(R.color.colorAccent));
        // Removes the extra header block and restyles the title as a padded, unbackgrounded
        // prompt.
        headerLayout.removeView(restInfoHeaderLayout);
        int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
        headerTitleTv.setPadding(padding, padding, padding, padding);
        headerTitleTv.setBackgroundResource(0);
        headerTitleTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        headerTitleTv.setText(getString(R.string.msg_email_input));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }



    @Override
    protected void setupListeners() {
        if("ACTION_RESET_EMAIL".equals(getIntentAction())) {
            actionBtn.setText(getString(R.string.change));
        }
        else if("ACTION_SET_EMAIL".equals(getIntentAction())) {
            actionBtn.setText(getString(R.string.set));
        }
        // A touch-up on the disabled button also runs full validation.
        actionBtn.setOnDisableTouchUpListener(v-> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Invalid input stops here, so no request is sent.
                if(!validateAllColumns(true)) {
                    return;
                }
                submitEmail(new ApiSubscriber<GenericReplyData<MemberDto>>(getContext(), false) {
                    @Override
                    public void onSuccess(GenericReplyData<MemberDto> memberDtoGenericReplyData) {
                        // A reply without a payload leaves the screen open.
                        if(memberDtoGenericReplyData != null && memberDtoGenericReplyData.getPayload() != null) {
                            finish();
                            MainApplication.getInstance().refreshMember();
                        }

                    }
                });
            }
        });

    }

    public void submitEmail(ApiSubscriber<GenericReplyData<MemberDto>> subscriber) {
        // A null emailColumn or null text leaves email empty; in that case no request is made and
        // the subscriber is never called.
        Optional<String> email = Optional.ofNullable(emailColumn).map(FormColumn::getInputText);
        String mobileId = appSettings.getDeviceId();

        if(email.isPresent()) {
            apiService.updateEmail(email.get(), mobileId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }
}
