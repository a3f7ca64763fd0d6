/*
 * Builds a one-field email form on the shared form screen. It turns the header into a plain
 * prompt, adds a required email column with a format check, and puts a confirm button and a hidden
 * skip link in the footer. Confirm reaches onConfirm only when every column validates, and the
 * skip link calls onSkip.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.network.ApiService;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import javax.inject.Inject;

/**
 * Email step of the auth flow: one email field, a confirm button and a skip link (hidden until a
 * subclass shows it). Subclasses decide what confirming and skipping do.
 */
public abstract class AuthEmailInputActivity extends FormActivity {

    protected FormColumn emailFormColumn;

    protected TextView skipTv;

    @Inject
    ApiService apiService;

    /**
     * Called only after validateAllColumns(true) passes.
     */
    protected abstract void onConfirm();

    /**
     * Called from the skip link; skipTv is protected so a subclass can make it visible.
     */
    protected abstract void onSkip();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void initViews() {
        // After super.initViews, the header is restyled: the restaurant info is removed, and the
        // title becomes padded dark text with no background, in the accent theme.
        super.initViews();
        setAutoShowWarningMessage(false);
        applyThemeColor(getAppResources().getColor(R.color.colorAccent));
        headerLayout.removeView(restInfoHeaderLayout);
        int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
        headerTitleTv.setPadding(padding, padding, padding, padding);
        headerTitleTv.setBackgroundResource(0);
        headerTitleTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        headerTitleTv.setText(getString(R.string.msg_email_input));
    }

    @Override
    protected void resetFormColumns() {
        // The column is built in code against formLayout's context instead of coming from a
        // layout.
        emailFormColumn = new FormColumn(formLayout.getContext());
        emailFormColumn.setRequired(true);
        emailFormColumn.setIconSvg(SvgFont.Icon.svg_email.getName());
        emailFormColumn.setInputPlaceHolder(getString(R.string.email));
        emailFormColumn.addFocusValidator(text -> {
            if (TextUtils.isEmpty(text)) {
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
        emailFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The email column is added before super.resetFormColumns runs.
        addFormView(emailFormColumn);
        super.resetFormColumns();
    }

    @Override
    protected void setupListeners() {
        actionBtn.setText(getString(R.string.confirm));
        actionBtn.setOnDisableTouchUpListener(v -> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (validateAllColumns(true)) {
                    onConfirm();
                }
            }
        });

        // The skip link is created here, added to the footer at full width, and starts hidden.
        skipTv = new TextView(footerLayout.getContext());
        skipTv.setText(getString(R.string.skip));
        skipTv.setGravity(Gravity.CENTER);
        skipTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
        skipTv.setPadding(padding, padding, padding, padding);
        skipTv.setVisibility(View.GONE);
        skipTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onSkip();
            }
        });
        footerLayout.addView(skipTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
