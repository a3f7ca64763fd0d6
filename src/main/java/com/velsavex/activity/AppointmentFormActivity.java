/*
 * Collects a guest's appointment details into an AppointmentInfoWrapper, which it reads from the
 * intent and keeps in saved state, then passes that wrapper to the next screen. onCreate reads the
 * extras and builds the views. If the wrapper has no service detail yet, onCreate fetches it; the
 * reply fills the group column and supplies the staff list that decides where Next leads. Next
 * validates the columns, copies them into the wrapper, and opens either the staff screen (request
 * 3) or payment (request 4). onActivityResult takes the picked time (request 5), moves on from
 * staff to payment, and returns the payment result to this screen's own caller.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.custom.AppointmentInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.AppointmentServiceTagDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileAppointmentServiceDetailDto;

import icepick.State;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Appointment booking form: shows the chosen time and service and takes the guest's name, title,
 * phone, email and remarks into the AppointmentInfoWrapper. It then goes on to the staff step
 * (request 3, which forwards to the resource step) when the service has staff, and to payment.
 */
public class AppointmentFormActivity extends FormActivity {

    /**
     * These columns are nullable, so their uses check them first and a missing column just skips
     * its field.
     */
    @Nullable
    FormColumn surnameFormColumn;

    @Nullable
    FormColumn titleFormColumn;

    @Nullable
    FormColumn countryCodeFormColumn;

    @Nullable
    FormColumn phoneFormColumn;

    @Nullable
    FormColumn emailFormColumn;

    @Nullable
    FormColumn remarksFormColumn;

    @Nullable
    TextView descTv;

    @Nullable
    FormColumn dateTimeFormColumn;

    @Nullable
    FormColumn groupFormColumn;

    LinearLayout bodyLayout;

    /**
     * Kept in saved state, but readIntentExtras always overwrites it from the intent and falls
     * back to the appointment color.
     */
    @ColorInt
    @State
    protected int mThemeColor;

    /**
     * The one object the whole flow edits. It goes to the next screens wrapped by
     * SerializableWrapper, and it is replaced when the staff screen returns one.
     */
    @State
    AppointmentInfoWrapper mAppointmentInfoWrapper;

    @Inject
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        // When the wrapper arrives with its service detail already filled, the request is skipped.
        if (mAppointmentInfoWrapper.appointmentServiceDetail == null) {
            loadServiceDetail();
        }
    }

    /**
     * The restaurant's staff, resources and service groups; the group column lists the groups.
     */
    private void loadServiceDetail() {
        // The request is keyed on the restaurant's URL id and the device id. It runs on the io
        // scheduler, and the reply is handled on the main thread, where views may be touched. Next
        // branches on this detail's staff list, so its route depends on whether this reply has
        // arrived.
        apiService.getAppointmentServiceDetail(mAppointmentInfoWrapper.restaurant.getRestUrlId(), ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileAppointmentServiceDetailDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileAppointmentServiceDetailDto> data) {
                        // The whole payload is stored so later steps read their staff and resource
                        // lists from the wrapper. The group column is then rebuilt now that the
                        // tags are known.
                        mAppointmentInfoWrapper.appointmentServiceDetail = data.getPayload();
                        showServiceGroups();
                    }
                });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.appointment));
        // A wrapper in the intent wins. Without one, the field's current value is kept, and only
        // when that is also null is a fresh wrapper built around mRestaurant.
        AppointmentInfoWrapper appointmentInfo = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (AppointmentInfoWrapper) holder.getValue())
                .orElse(mAppointmentInfoWrapper);
        if (appointmentInfo != null) {
            mAppointmentInfoWrapper = appointmentInfo;
        } else {
            mAppointmentInfoWrapper = new AppointmentInfoWrapper();
            mAppointmentInfoWrapper.restaurant = mRestaurant;
        }
        // Lets a caller pass only the wrapper; the restaurant for the header is then taken from
        // it.
        if (mRestaurant == null) {
            mRestaurant = mAppointmentInfoWrapper.restaurant;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_appointment_form);
        ButterKnife.bind(this);

        resetFormColumns();
        setupListeners();

        // Automatic warning display is off. Next, and a touch on the disabled button, run
        // validateAllColumns(true) instead.
        setAutoShowWarningMessage(false);
        applyThemeColor(mThemeColor);
        headerTitleTv.setText(getString(R.string.appointment));
        // When no restaurant was found anywhere, the header is left unbound.
        if (mRestaurant != null) {
            bindRestaurant(mRestaurant);
        }
        showAppointmentInfo();
    }

    /**
     * Writes the wrapper's values back into the columns, so a form reopened with an earlier
     * wrapper shows what was entered.
     */
    private void showAppointmentInfo() {
        if (dateTimeFormColumn != null) {
            // The column is read-only and required: the time can come only from the picker, which
            // is opened with request 5 and stored in onActivityResult.
            dateTimeFormColumn.setEditable(false);
            dateTimeFormColumn.setRequired(true);
            dateTimeFormColumn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(AppointmentFormActivity.this, AppointmentDateTimePickerActivity.class);
                    intent.putExtra("RESTAURANT", mAppointmentInfoWrapper.restaurant);
                    intent.putExtra("THEME_COLOR", mThemeColor);
                    startActivityForResult(intent, 5);
                }
            });
            showDateTime();
        }
        showServiceGroups();
        if (descTv != null && TextUtils.isEmpty(descTv.getText())) {
            descTv.setVisibility(View.GONE);
        }
        if (surnameFormColumn != null) {
            surnameFormColumn.setInputText(mAppointmentInfoWrapper.surname);
        }
        // Title and country code keep the code in the tag and a display label in the text.
        // saveFormValues reads the tags, so both are set together.
        if (titleFormColumn != null && mAppointmentInfoWrapper.gender != null) {
            titleFormColumn.setInputText(PriceFormatter.getGenderTitle(this, mAppointmentInfoWrapper.gender));
            titleFormColumn.setTag(mAppointmentInfoWrapper.gender);
        }
        if (countryCodeFormColumn != null && mAppointmentInfoWrapper.countryCode != null) {
            countryCodeFormColumn.setInputText(String.format("+%s", mAppointmentInfoWrapper.countryCode));
            countryCodeFormColumn.setTag(mAppointmentInfoWrapper.countryCode);
        }
        if (phoneFormColumn != null) {
            // The number alone: the mobile is kept after its country code (saveFormValues).
            phoneFormColumn.setInputText(StringUtils.removeStart(mAppointmentInfoWrapper.mobile, mAppointmentInfoWrapper.countryCode));
        }
        if (emailFormColumn != null) {
            emailFormColumn.setInputText(mAppointmentInfoWrapper.email);
        }
        if (remarksFormColumn != null) {
            remarksFormColumn.setInputText(mAppointmentInfoWrapper.remarks);
        }
    }

    @Override
    protected void setupListeners() {
        if (titleFormColumn != null) {
            // Typing is off, so the popup is the only way to set a title, and it fills both the
            // text and the tag.
            titleFormColumn.setEditable(false);
            titleFormColumn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Item ids are indexes into the gender codes; the label is the title of the code.
                    PopupMenu popupMenu = new PopupMenu(AppointmentFormActivity.this, titleFormColumn.getFormInputEditText());
                    String[] genderValues = getAppResources().getStringArray(R.array.gender_values);
                    for (int i = 0; i < genderValues.length; i++) {
                        popupMenu.getMenu().add(0, i, i, PriceFormatter.getGenderTitle(AppointmentFormActivity.this, genderValues[i]));
                    }
                    popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                        titleFormColumn.setInputText(item.getTitle().toString());
                        titleFormColumn.setTag(genderValues[item.getItemId()]);
                        return true;
                    });
                    popupMenu.show();
                }
            });
        }

        if (countryCodeFormColumn != null) {
            // Same pattern as the title: the text can only be set from the popup.
            countryCodeFormColumn.setEditable(false);
            countryCodeFormColumn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(AppointmentFormActivity.this, countryCodeFormColumn.getFormInputEditText());
                    String[] countryCodes = getAppResources().getStringArray(R.array.country_code_value);
                    for (int i = 0; i < countryCodes.length; i++) {
                        popupMenu.getMenu().add(0, i, i, String.format("+%s", countryCodes[i]));
                    }
                    popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                        // The text shows "+X" and the tag keeps the bare "X" that is sent.
                        countryCodeFormColumn.setInputText(item.getTitle().toString());
                        countryCodeFormColumn.setTag(countryCodes[item.getItemId()]);
                        return true;
                    });
                    popupMenu.show();
                }
            });
        }

        if (emailFormColumn != null) {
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
        }

        actionBtn.setText(getString(R.string.next));
        // A touch on the disabled button runs the same column validation as a tap on Next.
        actionBtn.setOnDisableTouchUpListener(v -> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The time and the group stand outside the form layout, so they are checked here.
                boolean chosen = (dateTimeFormColumn == null || dateTimeFormColumn.validate(true))
                        & (groupFormColumn == null || groupFormColumn.getVisibility() != View.VISIBLE || groupFormColumn.validate(true));
                // chosen uses a non-short-circuit &, so the group column is validated even when
                // the time fails, and a hidden group column is skipped. Both checks have run
                // before this test, so every failing column is checked in the same tap.
                if (!validateAllColumns(true) || !chosen) {
                    return;
                }
                // Values are copied only after validation passes, so a failed Next leaves the
                // wrapper unchanged.
                saveFormValues();

                // The staff step is used only when the loaded detail lists at least one staff
                // member. A missing detail, a null list or an empty list goes straight to payment.
                if (mAppointmentInfoWrapper.appointmentServiceDetail != null
                        && mAppointmentInfoWrapper.appointmentServiceDetail.getStaffList() != null
                        && !mAppointmentInfoWrapper.appointmentServiceDetail.getStaffList().isEmpty()) {
                    Intent intent = new Intent(AppointmentFormActivity.this, AppointmentStaffActivity.class);
                    intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mAppointmentInfoWrapper));
                    intent.putExtra("SERVICE_TAG", mAppointmentInfoWrapper.appointmentServiceTag);
                    intent.putExtra("THEME_COLOR", mThemeColor);
                    // Request code 3 is the staff screen's forwarding mode.
                    startActivityForResult(intent, 3);
                } else {
                    openPaymentMethod();
                }
            }
        });
    }

    /**
     * The timestamp is in epoch milliseconds and is shown in the default time zone as date, short
     * weekday and 24-hour time. With no timestamp, the column keeps its current text.
     */
    private void showDateTime() {
        if (mAppointmentInfoWrapper.appointmentTimestamp != null) {
            dateTimeFormColumn.setInputText(new DateTime(mAppointmentInfoWrapper.appointmentTimestamp).toString("yyyy-MM-dd EE HH:mm"));
        }
    }

    /**
     * Called from initViews and again when the detail arrives, so it resets editable and required
     * each time. The column is shown and required only when the detail has at least one tag;
     * otherwise it is hidden and Next skips it. A stored tag's name is shown even before the list
     * loads.
     */
    private void showServiceGroups() {
        if (groupFormColumn != null) {
            groupFormColumn.setEditable(false);
            groupFormColumn.setRequired(false);
            List<AppointmentServiceTagDto> serviceTags = mAppointmentInfoWrapper.appointmentServiceDetail != null
                    ? mAppointmentInfoWrapper.appointmentServiceDetail.getServiceTagList() : null;
            if (mAppointmentInfoWrapper.appointmentServiceTag != null) {
                groupFormColumn.setInputText(mAppointmentInfoWrapper.appointmentServiceTag.getName());
            }
            if (serviceTags != null && !serviceTags.isEmpty()) {
                // A group must be chosen: the staff step books the staff under their group.
                groupFormColumn.setRequired(true);
                groupFormColumn.setVisibility(View.VISIBLE);
                groupFormColumn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AppointmentFormActivity.this, groupFormColumn.getFormInputEditText());
                        // Item ids are indexes into serviceTags, the list captured when this
                        // listener was set. A pick stores the tag object in the wrapper at once,
                        // before Next is pressed.
                        for (int i = 0; i < serviceTags.size(); i++) {
                            popupMenu.getMenu().add(0, i, i, serviceTags.get(i).getName());
                        }
                        popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                            mAppointmentInfoWrapper.appointmentServiceTag = serviceTags.get(item.getItemId());
                            groupFormColumn.setInputText(item.getTitle().toString());
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            } else {
                groupFormColumn.setVisibility(View.GONE);
            }
        }
    }

    private void saveFormValues() {
        mAppointmentInfoWrapper.surname = surnameFormColumn != null ? surnameFormColumn.getInputText() : null;
        // A tag is null when nothing was picked or restored, so gender and country code can be
        // saved as null.
        mAppointmentInfoWrapper.gender = titleFormColumn != null ? (String) titleFormColumn.getTag() : null;
        mAppointmentInfoWrapper.countryCode = countryCodeFormColumn != null ? (String) countryCodeFormColumn.getTag() : null;
        // Handed on as the app stores a mobile: the country code, then the number ("852" and
        // "61234567" give "85261234567"), which the details screen shows after a "+".
        mAppointmentInfoWrapper.mobile = phoneFormColumn != null
                ? Optional.ofNullable(mAppointmentInfoWrapper.countryCode).orElse("") + phoneFormColumn.getInputText() : null;
        mAppointmentInfoWrapper.email = emailFormColumn != null ? emailFormColumn.getInputText() : null;
        mAppointmentInfoWrapper.remarks = remarksFormColumn != null ? remarksFormColumn.getInputText() : null;
    }

    /**
     * Uses request 4; onActivityResult passes the payment screen's OK result straight back.
     */
    private void openPaymentMethod() {
        Intent intent = new Intent(this, AppointmentPaymentMethodActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mAppointmentInfoWrapper));
        intent.putExtra("RESTAURANT", mAppointmentInfoWrapper.restaurant);
        intent.putExtra("THEME_COLOR", mThemeColor);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out, leaves the form open and unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 5) {
            // A missing extra becomes 0, the epoch.
            mAppointmentInfoWrapper.appointmentTimestamp = data.getLongExtra("EXTRA_TIMESTAMP", 0L);
            showDateTime();
        } else if (requestCode == 3) {
            // The staff and resource picks come back inside the appointment info.
            AppointmentInfoWrapper appointmentInfo = Optional.ofNullable(data)
                    .map(d -> (SerializableWrapper.SerializableHolder) d.getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                    .map(holder -> (AppointmentInfoWrapper) holder.getValue())
                    .orElse(null);
            // A result without a wrapper keeps the current one, and payment opens either way.
            if (appointmentInfo != null) {
                mAppointmentInfoWrapper = appointmentInfo;
            }
            openPaymentMethod();
        } else if (requestCode == 4) {
            // The payment result's data goes to this screen's caller unchanged, and the form
            // closes.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
