/*
 * Base for result screens that show a success icon and one action button, both tinted with a theme
 * color taken from the intent. onCreate reads extras, sets and binds the layout, attaches the
 * click handler and finally applies the color. Each click is passed to the subclass's
 * onActionClicked.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import butterknife.ButterKnife;

import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.Optional;

import icepick.State;

public abstract class FreeOfPaymentActivity extends VelsavexActivity {

    ActionButton actionBtn;

    FrameLayout restInfoHeaderLayout;

    LinearLayout rootLayout;

    IconicsImageView successIconIv;

    @ColorInt
    @State
    int mThemeColor;


    protected void applyThemeColor() {
        actionBtn.setCardBackgroundColor(mThemeColor);
        actionBtn.setTextColor(PriceFormatter.getContrastColor(mThemeColor));

        successIconIv.setColorFilter(mThemeColor);
    }

    public void setActionButtonEnabled(boolean actionButtonEnabled) {
        actionBtn.setEnabled(actionButtonEnabled);
        actionBtn.setAlpha(actionButtonEnabled ? 1 : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();
        // Must follow initViews, since it touches actionBtn and successIconIv, which only binding
        // sets.
        applyThemeColor();
    }


    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mThemeColor = Optional.ofNullable(getIntent())
                .map(intent -> intent.getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent)))
                .orElse(null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_free_of_payment);
        // Binding follows setContentView so the required views exist in the new hierarchy.
        ButterKnife.bind(this);
        setupListeners();
    }

    protected void setupListeners() {
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onActionClicked();
            }
        });
    }

    protected abstract void onActionClicked();

}
