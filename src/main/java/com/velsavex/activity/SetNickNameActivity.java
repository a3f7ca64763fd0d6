/*
 * Shows a one-field form where a signed-in member sets a nickname, built on the shared form
 * screen. resetFormColumns inflates and binds the nickname column and attaches a watcher that
 * re-validates on each edit. The watcher toggles the confirm button, and a valid click uploads the
 * text as the first part of a profile update. On success the screen returns RESULT_OK to its
 * caller. onCreate reads extras first, then initViews restyles the inherited header and button.
 */
package com.velsavex.activity;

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
import com.velsavex.util.ListUtils;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberDto;

import java.util.Optional;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class SetNickNameActivity extends FormActivity {

    @Nullable
    FormColumn nickNameFormColumn;

    @Inject
    ApiService api;

    @Override
    protected void resetFormColumns() {
        // The layout is inflated without a parent, only as a holder for its first child.
        ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.form_auth_register, null);
        View form = content.getChildAt(0);
        // The form view must leave its temporary parent before addFormView, because a view that
        // still has a parent cannot be added to another.
        content.removeView(form);
        addFormView(form);
        // Binding runs after the form is attached, so the lookup of the nickname column can find
        // it in the activity's views.
        ButterKnife.bind(this);

        nickNameFormColumn.setInputType(InputType.TYPE_CLASS_TEXT);
        nickNameFormColumn.addTextWatcher(new NickNameTextWatcher());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        // Called after initViews, so the base class's automatic warnings are off from the start;
        // the touch-up listener below asks for them explicitly instead.
        setAutoShowWarningMessage(false);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
    }

    @Override
    protected void initViews() {
        super.initViews();

        restInfoHeaderLayout.setVisibility(View.GONE);
        actionBtn.setText(R.string.confirm);

        // Both the theme color and the header colors come from getAppResources, so they follow the
        // app's resource setup.
        int color = ResourcesCompat.getColor(getAppResources(), R.color.colorAccent, null);
        applyThemeColor(color);

        headerTitleTv.setBackgroundColor(ResourcesCompat.getColor(getAppResources(), R.color.transparent, null));
        headerTitleTv.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.primary_text_dark, null));

        headerTitleTv.setText(R.string.register_header);
        ViewGroup.MarginLayoutParams headerTitleTvLP = (ViewGroup.MarginLayoutParams) headerTitleTv.getLayoutParams();
        // The top margin is written straight into the existing layout params; 10 dp becomes 10
        // times the display density in pixels.
        headerTitleTvLP.topMargin = ListUtils.dpToPx(10.0F);
    }

    @Override
    public void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupListeners() {
        // Touching the button while it is disabled runs validation across all columns with true
        // passed, so the user learns why it cannot be pressed.
        actionBtn.setOnDisableTouchUpListener(view -> validateAllColumns(true));

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Validation runs again at click time, so a stale enabled state cannot submit
                // invalid text.
                if (updateSubmitButton()) {
                    submitNickName();
                }
            }
        });
    }

    private void submitNickName() {
        String accessToken = MainApplication.getPrefs().getSessionToken();

        // The text is wrapped as a request body with media type "text". The raw type means the
        // result must be cast back below.
        Optional nickNameBody = Optional.ofNullable(nickNameFormColumn.getInputText().toString())
                .map(value -> RequestBody.create(MediaType.parse("text"), value.getBytes()));
        // Only the first profile part is sent and the other six are null. The call runs on the io
        // scheduler and reports back on the main thread, where finishing the activity is allowed.
        api.updateMemberProfile((RequestBody) nickNameBody.get(), null, null, null, null, null, null, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MemberDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MemberDto> value) {
                        // RESULT_OK tells the caller that the nickname was saved before this
                        // screen closes.
                        SetNickNameActivity.this.setResult(RESULT_OK);
                        SetNickNameActivity.this.finish();
                    }
                });
    }

    /**
     * Only afterTextChanged does any work, so every edit, including deleting to empty,
     * re-evaluates the button.
     */
    private class NickNameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    }

    private boolean updateSubmitButton() {
        boolean hasValidated = nickNameFormColumn.validate(false);
        actionBtn.setEnabled(hasValidated);
        // A failed check leaves the button disabled and drawn at half opacity. For example,
        // validate returning false gives setEnabled(false) and alpha 0.5, and returning true gives
        // alpha 1.0.
        actionBtn.setAlpha(hasValidated ? 1.0f : 0.5f);
        return hasValidated;
    }

}
