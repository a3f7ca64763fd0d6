/*
 * Builds a password form whose columns depend on the intent action, attaches format and match
 * validators to them, and sends hashed passwords to the API. resetFormColumns moves columns from
 * an inflated layout into the form and binds the optional column fields. setupListeners labels the
 * action button and wires its click to changePassword, which closes the screen and refreshes the
 * member once the reply has a payload. Any column field may be null, so each step checks before
 * using one.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import java.util.Optional;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Password form whose labels and columns depend on getIntentAction(): ACTION_SET_PASSWORD or
 * ACTION_RESET_PASSWORD.
 */
public class PasswordFormActivity extends FormActivity {

    /**
     * Injected through injectDependencies; used only in changePassword.
     */
    @Inject
    ApiService userService;

    /**
     * Null when this column was not moved into the form, which happens under ACTION_SET_PASSWORD.
     */
    @Nullable
    FormColumn oldPasswordFormColumn;

    @Nullable
    FormColumn newPasswordFormColumn;

    @Nullable
    FormColumn confirmPasswordFormColumn;


    @Override
    protected void resetFormColumns() {
        LayoutInflater inflater = getLayoutInflater();

        ViewGroup formItemsLayout = (ViewGroup) inflater.inflate(R.layout.form_password, null);
        // The index advances only when a child is kept, because removing a child shifts the later
        // ones down. Example: children old, new and confirm under ACTION_SET_PASSWORD. At i=0 old
        // is kept and i becomes 1; new is removed, confirm shifts to index 1 and is removed too;
        // one child remains and the loop ends. Under any other action every child is moved.
        for (int i = 0; i < formItemsLayout.getChildCount();) {
            View child = formItemsLayout.getChildAt(i);
            if (!"ACTION_SET_PASSWORD".equals(getIntentAction())
                    || !(child.getId() == R.id.old_password_form_column)) {
                formItemsLayout.removeView(child);
                addFormView(child);
            } else {
                i++;
            }
        }
        // Binding runs after the moves, so the optional column fields resolve among the views
        // added through addFormView. A column left in the detached inflated layout is not found,
        // and its field stays null.
        ButterKnife.bind(this);

        if (oldPasswordFormColumn != null) {
            oldPasswordFormColumn.addFocusValidator(new FormColumn.FocusValidator() {
                @Override
                public String validate(String text) {
                    // Requires at least one lowercase letter, one uppercase letter and one digit,
                    // with 8 to 30 characters from space through tilde. For example, Abcdefg1
                    // passes, abcdefg1 fails for lacking an uppercase letter, and Ab1 fails on
                    // length.
                    return text.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[ -~]{8,30}")
                            ? null
                            : getString(
                            R.string.msg_invalid_password_format_error);
                }
            });
            oldPasswordFormColumn.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (newPasswordFormColumn != null) {
            newPasswordFormColumn.addFocusValidator(new FormColumn.FocusValidator() {
                @Override
                public String validate(String text) {
                    return text.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[ -~]{8,30}")
                            ? null
                            : getString(
                            R.string.msg_invalid_password_format_error);
                }
            });
            newPasswordFormColumn.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (confirmPasswordFormColumn != null) {
            confirmPasswordFormColumn.addFocusValidator(new FormColumn.FocusValidator() {
                @Override
                public String validate(String text) {
                    // Reports a mismatch only when the new-password column exists, holds non-empty
                    // text, and differs from this text. With the new column empty this check
                    // passes, and only the format check below can fail.
                    return newPasswordFormColumn != null
                            && !TextUtils.isEmpty(
                            newPasswordFormColumn.getInputText())
                            && !text.equals(newPasswordFormColumn.getInputText())
                            ? getString(
                            R.string.msg_password_mismatch)
                            : null;
                }
            });

            confirmPasswordFormColumn.addFocusValidator(new FormColumn.FocusValidator() {
                @Override
                public String validate(String text) {
                    return text.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[ -~]{8,30}")
                            ? null
                            : getString(
                            R.string.msg_invalid_password_format_error);
                }
            });
            confirmPasswordFormColumn.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        super.resetFormColumns();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();

        // An action matching neither string leaves the title unchanged.
        if ("ACTION_RESET_PASSWORD".equals(getIntentAction())) {
            setTitle(getString(R.string.profile_reset_password));
        } else if ("ACTION_SET_PASSWORD".equals(getIntentAction())) {

            setTitle(getString(R.string.profile_set_password));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyThemeColor(getAppResources().getColor(R.color.colorAccent));
        // Takes restInfoHeaderLayout out of headerLayout, then restyles headerTitleTv as plain
        // padded text.
        headerLayout.removeView(restInfoHeaderLayout);

        int itemSpaces = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
        headerTitleTv.setPadding(itemSpaces, itemSpaces, itemSpaces, itemSpaces);
        // Resource ID 0 clears any background.
        headerTitleTv.setBackgroundResource(0);
        headerTitleTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        headerTitleTv.setText(
                getString(R.string.profile_via_password_login_message));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    @Override
    protected void setupListeners() {
        if ("ACTION_RESET_PASSWORD".equals(getIntentAction())) {
            actionBtn.setText(getString(R.string.change));
        } else if ("ACTION_SET_PASSWORD".equals(getIntentAction())) {
            actionBtn.setText(getString(R.string.set));
        }

        // Touching the disabled button runs validateAllColumns(true) instead of a click.
        actionBtn.setOnDisableTouchUpListener(v -> validateAllColumns(true));

        // The success handler closes the screen only when both the reply and its payload are
        // non-null, and only then asks MainApplication to refresh the member.
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                changePassword(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>
                        (PasswordFormActivity.this.getContext()) {
                    @Override
                    public void onSuccess(
                            GenericReplyData<GuluUserAuthenticateDto> reply) {
                        if (reply != null
                                && reply.getPayload() != null) {
                            finish();
                            MainApplication.getInstance().refreshMember();
                        }
                    }
                });
            }
        });
    }

    /**
     * Hashes each password with ListUtils.hash after appending a fixed salt string. The old
     * password is sent as null when its column is absent, as under ACTION_SET_PASSWORD. If the
     * new-password column is absent, no request is made and apiSub is never called. The request
     * runs on the io scheduler and its result is delivered on the main thread.
     */
    public void changePassword(
            ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>> apiSub
    ) {

        // add salt
        Optional<String> oldPassword = Optional.ofNullable(oldPasswordFormColumn)
                .map(FormColumn::getInputText)
                .map(text -> ListUtils.hash(text.concat(
                        "PASSWORD_SALT_PLACEHOLDER")));
        Optional<String> newPassword = Optional.ofNullable(newPasswordFormColumn)
                .map(FormColumn::getInputText)
                .map(text -> ListUtils.hash(text.concat(
                        "PASSWORD_SALT_PLACEHOLDER")));
        String deviceId = ListUtils.getDeviceId();

        if (newPassword.isPresent()) {
            userService.changePassword(oldPassword.orElse(
                    null), newPassword.get(), deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            apiSub);
        }

    }
}
