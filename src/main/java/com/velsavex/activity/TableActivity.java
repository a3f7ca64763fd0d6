/*
 * Base screen that shows a restaurant header above a column of added views, for subclasses to
 * fill. It reads a MobileRestaurantDto from the RESTAURANT intent extra and keeps it across
 * recreation through the @State field. initViews fixes the order: inflate and bind, then
 * setUpViews, then loadContent. Subclasses can therefore use the bound views in both hooks.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

public abstract class TableActivity extends VelsavexActivity implements ActivityRefreshListener {

    FrameLayout restInfoHeaderLayout;
    LinearLayout headerLayout;
    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout tableLayout;
    View divider;
    ActionButton actionBtn;

    @State
    MobileRestaurantDto mRestaurant;

    /**
     * Views are appended to tableLayout in call order; this needs initViews to have bound the
     * layout first.
     */
    protected void addTableView(View v) {
        tableLayout.addView(v);
    }

    public void setActionButtonEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // Enabled buttons are fully opaque; disabled ones use the alpha parsed from the
        // disable_alpha string resource.
        actionBtn.setAlpha(enabled ? 1 : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    protected abstract void setUpViews();

    protected abstract void loadContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        // Null when the launching intent has no RESTAURANT extra.
        mRestaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_table);
        ButterKnife.bind(this);
        // Subclass hooks run only after binding, with setUpViews always before loadContent.
        setUpViews();
        loadContent();
    }

    public void bindRestaurant(final MobileRestaurantDto data) {
        PriceFormatter.bindRestaurantHeader(getActivity(), headerLayout, data);
    }

}
