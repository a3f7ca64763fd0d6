/*
 * Base for form screens. It holds the bound header, form and action button views, collects every
 * FormColumn nested in the form layout into an ordered set, and keeps the action button's enabled
 * state in step with validation of those columns. initViews sets the content view, binds,
 * registers the columns and then asks the subclass for listeners. A shared text watcher reruns
 * validateAllColumns on each edit, and fields marked @State survive recreation.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

import java.util.LinkedHashSet;

public abstract class FormActivity extends VelsavexActivity implements ActivityRefreshListener {
    LinearLayout headerLayout;

    LinearLayout formLayout;

    ActionButton actionBtn;

    CircularImageView restIcon;

    TextView restNameTv;

    TextView restAddressTv;

    @State
    boolean actionButtonEnable = false;

    @State
    MobileRestaurantDto mRestaurant;

    FrameLayout restInfoHeaderLayout;

    ScrollView scrollView;

    LinearLayout footerLayout;

    LinearLayout rootLayout;

    /**
     * Insertion-ordered and free of duplicates, so each column is validated once per pass, in
     * layout order.
     */
    protected LinkedHashSet<FormColumn> formColumns = new LinkedHashSet<>();

    @State
    boolean isTextWatcherAdded = false;

    @State
    boolean autoShowWarningMessage = true;

    TextView headerTitleTv;

    @Nullable
    ImageView headerImageIv;

    @Nullable
    TextView headerImageDescriptionTv;

    @Nullable
    ConstraintLayout headerImageLayout;

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every character change without forcing warnings, so the button tracks the
            // form as the user types.
            validateAllColumns(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    protected void resetFormColumns() {
        formColumns.clear();
        registerFormColumns(formLayout);
    }

    public void bindRestaurant(MobileRestaurantDto model) {
        PriceFormatter.bindRestaurantHeader(getContext(), headerLayout, model);
    }

    /**
     * Depth-first: nested ViewGroups are searched recursively, while a FormColumn is registered
     * and not descended into.
     */
    public void registerFormColumns(ViewGroup formContainerView) {
        for (int i = 0; i < formContainerView.getChildCount(); i++) {
            View viewInForm = formContainerView.getChildAt(i);
            if (viewInForm instanceof FormColumn) {
                formColumns.add((FormColumn) viewInForm);

                ((FormColumn) viewInForm).addTextWatcher(textWatcher);
            } else if (viewInForm instanceof ViewGroup) {
                registerFormColumns((ViewGroup) viewInForm);
            }
        }
        isTextWatcherAdded = true;
    }


    protected void removeFormView(View formView) {
        formLayout.removeView(formView);
    }


    protected void addFormView(View formView) {
        formLayout.addView(formView);
    }

    protected boolean validateAllColumns(boolean showWarning) {
        boolean triggerWarningMessage = showWarning;
        if (!showWarning) {
            // if none of FormColumn inputText is blank means the form should change to mandatory fulfilled state
            triggerWarningMessage = !formColumns.stream()
                    .anyMatch(formColumn -> TextUtils.isEmpty(formColumn.getInputText()) &&
                            formColumn.getVisibility() == View.VISIBLE && formColumn.getParent() != null);
        }

        boolean validated = true;

        // Every column is validated so its warning state updates, but only visible columns still
        // attached to a parent count, and the first failure fixes the result at false. Example: A
        // valid, B gone and invalid, C visible and invalid gives false because of C; B is ignored.
        for (FormColumn formColumn : formColumns) {
            boolean formColumnValidated = formColumn.validate(triggerWarningMessage && autoShowWarningMessage);
            if (formColumn.getVisibility() == View.VISIBLE && formColumn.getParent() != null && validated) {
                validated = formColumnValidated;
            }
        }

        setActionButtonEnabled(validated);
        return validated;

    }

    public void setAutoShowWarningMessage(boolean autoShowWarningMessage) {
        this.autoShowWarningMessage = autoShowWarningMessage;
    }

    public void setActionButtonEnabled(boolean actionButtonEnabled) {
        actionBtn.setEnabled(actionButtonEnabled);
        // The disabled alpha is parsed from a string resource, so it must hold a float literal or
        // Float.valueOf throws.
        actionBtn.setAlpha(actionButtonEnabled ? 1 : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        // mRestaurant is only overwritten when the extra is present, so any restored value is kept
        // otherwise.
        if (getIntent().getSerializableExtra("RESTAURANT") != null) {
            mRestaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_form);
        // Order matters: binding needs the content view, column registration needs formLayout, and
        // listeners need actionBtn.
        ButterKnife.bind(this);

        resetFormColumns();
        setupListeners();
    }

    protected void applyThemeColor(int color) {
        headerTitleTv.setBackgroundColor(color);
        headerTitleTv.setTextColor(PriceFormatter.getContrastColor(color));

        actionBtn.setCardBackgroundColor(color);
        actionBtn.setTextColor(PriceFormatter.getContrastColor(color));

    }

    protected abstract void setupListeners();

}
