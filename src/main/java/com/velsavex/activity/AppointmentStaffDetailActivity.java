/*
 * Shows one staff member's name, title, description and photo under the restaurant header, with a
 * back button tinted to the theme color. onCreate reads the extras sent by
 * AppointmentStaffActivity.openStaffDetail, binds the views, applies the color and then fills the
 * views. The back button only closes the screen.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SquareImageView;
import com.welrorex.share.dto.AppointmentStaffDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import icepick.State;

public class AppointmentStaffDetailActivity extends VelsavexActivity implements ActivityRefreshListener {

    @ColorInt
    @State
    protected int mThemeColor;

    @State
    MobileRestaurantDto mRestaurant;

    @State
    AppointmentStaffDto mAppointmentStaff;

    CardView rootLayout;

    LinearLayout headerRestInfoLayout;

    LinearLayout headerLayout;

    SquareImageView staffPhotoIv;

    TextView staffNameTv;

    TextView staffTitleTv;

    TextView staffDescriptionTv;

    ActionButton backBtn;

    RelativeLayout staffDetailLayout;

    public void showRestaurantInfo(MobileRestaurantDto restaurant) {
        PriceFormatter.bindRestaurantHeader(getContext(), headerRestInfoLayout, restaurant);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();
        applyThemeColor(mThemeColor);

        bindStaffInfo();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        mThemeColor = getIntent().getIntExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.appointment));

        // Each extra replaces its field only when present; a missing extra keeps the current
        // value, so a field that was null stays null.
        mRestaurant = Optional.ofNullable(getIntent())
                .map(intent -> (MobileRestaurantDto) intent.getSerializableExtra("RESTAURANT"))
                .orElse(mRestaurant);

        mAppointmentStaff = Optional.ofNullable(getIntent())
                .map(intent -> (AppointmentStaffDto) intent.getSerializableExtra("APPOINTMENT_STAFF"))
                .orElse(mAppointmentStaff);
    }

    @Override
    protected void initViews() {
        // The layout is set and bound after the parent's initViews, so backBtn exists before its
        // listener is attached.
        super.initViews();

        setContentView(R.layout.activity_appointment_staff_detail);
        ButterKnife.bind(this);

        backBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    public void bindStaffInfo() {
        // Without a restaurant the header keeps its layout content; without a staff none of the
        // staff views are filled.
        if (mRestaurant != null) {
            showRestaurantInfo(mRestaurant);
        }

        if (mAppointmentStaff != null) {
            staffNameTv.setText(mAppointmentStaff.getName());
            staffTitleTv.setText(mAppointmentStaff.getTitle());
            staffDescriptionTv.setText(mAppointmentStaff.getDesc());

            // The photo view is hidden when there is no image URL, unlike list rows, which show a
            // placeholder.
            if (mAppointmentStaff.getImageUrl() != null) {
                staffPhotoIv.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(), mAppointmentStaff.getImageUrl(), staffPhotoIv);
            } else {
                staffPhotoIv.setVisibility(View.GONE);
            }
        }
    }

    private void applyThemeColor(@ColorInt int themeColor) {
        backBtn.setCardBackgroundColor(themeColor);
    }
}
