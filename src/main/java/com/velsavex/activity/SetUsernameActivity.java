/*
 * Shows a one-field form for choosing a username, validated as an email address, built on the
 * shared form screen. resetFormColumns binds and configures the column and then lets the parent
 * finish its reset. A click on confirm sends the text to the username endpoint with the stored
 * session token. A successful reply saves the returned username and token into the settings store,
 * then the screen returns RESULT_OK. Header and button styling happen in initViews after extras
 * are read.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.InputType;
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
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class SetUsernameActivity extends FormActivity {

    @Nullable
    FormColumn guluIdFormColumn;

    @Inject
    ApiService api;

    @Override
    protected void resetFormColumns() {
        ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.form_auth_register, null);
        // Only the first child of the inflated layout is used. It is detached before addFormView
        // because a view cannot have two parents.
        View form = content.getChildAt(0);
        content.removeView(form);
        addFormView(form);
        ButterKnife.bind(this);

        // Configuration is skipped when the layout has no column with this id, because the binding
        // uses an optional lookup.
        if (guluIdFormColumn != null) {
            guluIdFormColumn.setInputType(InputType.TYPE_CLASS_TEXT);
            // The same email check runs both on text changes and on focus changes, so leaving the
            // field also reports an invalid address.
            guluIdFormColumn.addTextValidator((FormColumn.TextValidator) inputText -> EmailValidator.validate(SetUsernameActivity.this, inputText));
            guluIdFormColumn.addFocusValidator((FormColumn.FocusValidator) inputText -> EmailValidator.validate(SetUsernameActivity.this, inputText));
            guluIdFormColumn.setVisibility(View.VISIBLE);
        }

        // The parent reset runs only after this column has its input type and validators.
        super.resetFormColumns();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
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

        int color = ResourcesCompat.getColor(getAppResources(), R.color.colorAccent, null);
        applyThemeColor(color);

        headerTitleTv.setBackgroundColor(ResourcesCompat.getColor(getAppResources(), R.color.transparent, null));
        // Apart from this black title color, the styling matches the nickname screen.
        headerTitleTv.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.black, null));

        headerTitleTv.setText(R.string.register_header);
        ViewGroup.MarginLayoutParams headerTitleTvLP = (ViewGroup.MarginLayoutParams) headerTitleTv.getLayoutParams();
        headerTitleTvLP.topMargin = ListUtils.dpToPx(10.0F);
    }

    @Override
    public void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupListeners() {
        // A touch while the button is disabled validates every column with true passed, so
        // problems are surfaced.
        actionBtn.setOnDisableTouchUpListener(view -> { validateAllColumns(true); });

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The click submits straight away, without running the column's validators first.
                submitUsername();
            }
        });
    }

    private void submitUsername() {
        String accessToken = MainApplication.getPrefs().getSessionToken();

        api.updateUsername(guluIdFormColumn.getInputText(), accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {

                    @Override
                    public boolean onFailure(GenericReplyData<GuluUserAuthenticateDto> value, int statusCode) {
                        // Failure handling is left entirely to the base subscriber, and its return
                        // value is passed through unchanged.
                        return super.onFailure(value, statusCode);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> response) {
                        GuluUserAuthenticateDto payload = response.getPayload();

                        // Both values come from the reply payload. Storing the new token means
                        // later requests use it instead of the one sent with this call.
                        appSettings.put(PrefKeys.PrefKey.username, payload.getUsername());
                        appSettings.put(PrefKeys.sessionToken, payload.getToken());

                        SetUsernameActivity.this.setResult(RESULT_OK);
                        SetUsernameActivity.this.finish();
                    }
                });
    }

}
