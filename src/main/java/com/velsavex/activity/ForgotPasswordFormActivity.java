/*
 * Lets a user set a new password. Two password columns are inflated into the shared form layout,
 * each edit revalidates both, and the result enables, dims or submits through the action button.
 * onCreate reads extras and calls initViews, whose base step runs the overridden resetFormColumns
 * and then setupListeners. A valid submit hashes the password with a fixed suffix and sends it
 * with the stored session token, and a successful reply returns to the login activity.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.EmailValidator;
import com.velsavex.util.ListUtils;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class ForgotPasswordFormActivity extends FormActivity {

    /**
     * Null until resetFormColumns moves the inflated form in and binds again. Base initViews does
     * that before setupListeners attaches the handlers that read it.
     */
    @Nullable
    FormColumn passwordFormColumn;
    @Nullable
    FormColumn confirmPasswordFormColumn;

    @Inject
    ApiService userService;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupListeners() {
        // Touching the button while it is disabled validates both password columns with warnings
        // shown.
        actionBtn.setOnDisableTouchUpListener(v -> updateSubmitButton(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (updateSubmitButton(false)) {
                    resetPassword();
                }
            }
        });
    }

    private void resetPassword() {
        // the password is salted and hashed before it is sent
        userService.resetPassword(
                        ListUtils.hash(passwordFormColumn.getInputText() + "PASSWORD_SALT_PLACEHOLDER"),
                        MainApplication.getPrefs().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {

                    @Override
                    public void onSuccess(GenericReplyData<String> result) {
                        // CLEAR_TOP finishes activities above an existing login activity in the
                        // task, which closes this form too.
                        Intent intent = new Intent(ForgotPasswordFormActivity.this, AuthLoginActivity.class);
                        intent.setAction("ACTION_LOGIN_TO_HOME");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
    }


    private boolean updateSubmitButton(boolean showWarning) {
        // The non-short-circuit & validates both columns even when the first fails, so with
        // showWarning true both flag their problems. An invalid password plus a mismatched
        // confirmation gives false with two warnings.
        boolean isButtonEnabled = passwordFormColumn.validate(showWarning) & confirmPasswordFormColumn.validate(showWarning);
        actionBtn.setEnabled(isButtonEnabled);
        actionBtn.setAlpha(isButtonEnabled ? 1 : 0.5f);

        return isButtonEnabled;
    }

    /**
     * Replaces the base version without calling it, so the base formColumns set and its shared
     * textWatcher go unused; each column gets a FormTextWatcher instead.
     */
    @Override
    protected void resetFormColumns() {

        ViewGroup newFormLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.form_forgot_password, null);

        // Child 0 is taken each time because every removal shifts the rest down. Each view leaves
        // the inflated parent first, since Android will not add a view that already has a parent.
        while (newFormLayout.getChildCount() > 0) {
            View formView = newFormLayout.getChildAt(0);
            newFormLayout.removeView(formView);
            addFormView(formView);
        }
        // Rebinding now resolves the optional password columns, which were not in the window when
        // the base initViews first bound.
        ButterKnife.bind(this);

        passwordFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordFormColumn.addTextValidator(text -> EmailValidator.validatePassword(this, text));
        passwordFormColumn.addTextWatcher(new FormTextWatcher());

        confirmPasswordFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordFormColumn.addTextValidator(text -> EmailValidator.validateConfirmPassword(this, passwordFormColumn.getInputText(), text));
        confirmPasswordFormColumn.addTextWatcher(new FormTextWatcher());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        restInfoHeaderLayout.setVisibility(View.GONE);
        actionBtn.setText(R.string.next);

        // applyThemeColor also tints the title background, so the transparent background and black
        // text below must come after it.
        applyThemeColor(ResourcesCompat.getColor(getAppResources(), R.color.colorAccent, null));

        headerTitleTv.setBackgroundColor(ResourcesCompat.getColor(
                getAppResources(),
                R.color.transparent,
                null
        ));
        headerTitleTv.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.black, null));

        ((ViewGroup.MarginLayoutParams) headerTitleTv.getLayoutParams()).topMargin = ListUtils.dpToPx(10.0F);
    }


    private class FormTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton(false);
        }
    }
}
