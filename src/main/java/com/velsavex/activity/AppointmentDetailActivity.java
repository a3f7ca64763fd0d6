/*
 * Shows one appointment read-only as a table of form columns, with a single button that closes the
 * screen. onCreate reads the appointment and theme colour from the intent and builds the views;
 * setUpViews picks a layout and moves its rows into the table. It then fills the restaurant header
 * and calls bindAppointment, which fills each column that exists in the chosen layout.
 * mAppointment is shared by every step, so it must be set before any view work starts. Columns are
 * optional bindings, so every use is guarded by a null check.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.RestaurantType;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.AppointmentSelectedResourceDto;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;

import java.util.Optional;

import icepick.State;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class AppointmentDetailActivity extends TableActivity {

    @Nullable
    FormColumn dateTimeFormColumn;

    @Nullable
    FormColumn selectionFormColumn;

    @Nullable
    FormColumn optionFormColumn;

    @Nullable
    FormColumn surnameFormColumn;

    @Nullable
    FormColumn titleFormColumn;

    @Nullable
    FormColumn phoneFormColumn;

    @Nullable
    FormColumn emailFormColumn;

    @Nullable
    FormColumn remarksFormColumn;

    @Nullable
    FormColumn labelFormColumn;

    @Nullable
    FormColumn chargePriceFormColumn;

    @Nullable
    FormColumn ticketStatusFormColumn;

    @Nullable
    FormColumn merchantFormColumn;

    /**
     * Colour for the action button; it is saved in state but re-read from the intent in
     * readIntentExtras.
     */
    @ColorInt @State int themeColor;

    /**
     * The appointment being shown; it picks the layout, the labels and every displayed value.
     */
    @State MobileAppointmentDto mAppointment;

    @Override
    protected void setUpViews() {

        // Facilities appointments use their own layout, which can include an end time (see
        // bindAppointment).
        boolean isFacilities = RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType());

        // The layout is inflated with no parent so that its children can be moved one by one into
        // the table below.
        ViewGroup container = (ViewGroup) getLayoutInflater().inflate(isFacilities ? R.layout.table_appointment_detail_facilites : R.layout.table_appointment_detail, null);
        View v;
        // Always takes child 0, because each removal shifts the remaining children down. A view
        // must be removed from its parent before it can be added elsewhere, or Android throws
        // IllegalStateException.
        while (container.getChildCount() > 0) {
            v = container.getChildAt(0);
            container.removeView(v);
            addTableView(v);
        }
        // Binds only after the rows are in the activity, so the lookups find them; any column the
        // chosen layout lacks stays null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An appointment must be available after this call, since the lines below call getRestType
        // on it.
        readIntentExtras();

        initViews();

        // Both Cathay Pacific types swap in a computer icon on the remarks column, which
        // bindAppointment relabels as an ID field for them.
        if((remarksFormColumn != null && RestaurantType.CATHAY_PACIFIC.equals(mAppointment.getRestType())) || RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType())) {
            remarksFormColumn.setIconSvg(SvgFont.Icon.svg_computer.getName());
        }

        showRestInfoHeader(mAppointment.getRestName(), mAppointment.getRestAddress(), mAppointment.getRestImageUrl());
        bindAppointment(mAppointment);
        setActionButtonEnabled(true);

    }

    @Override
    protected void trackScreen() {
        if (analytics != null){
            // SF appointments are logged under a fixed screen name; all others use the default
            // name.
            if(RestaurantType.SF.equals(mAppointment.getAppointmentType())) {
                analytics.logScreen(this, "SF_RESERVATION");
            } else {
                analytics.logScreen(this);
            }
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Falls back to the restored appointment when the intent carries none
        mAppointment = Optional.ofNullable((MobileAppointmentDto) getIntent().getSerializableExtra("APPOINTMENT"))
                .orElse(mAppointment);

        // Unlike mAppointment, this always replaces any restored value, with the appointment
        // colour resource as the default when the intent has no extra.
        themeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.appointment));

    }

    @Override
    protected void loadContent() {
        actionBtn.setCardBackgroundColor(themeColor);
        actionBtn.setText(getString(R.string.confirm));
        // The screen only displays data, so confirming just closes it and submits nothing.
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    public void showRestInfoHeader(String name, String address, String imageUrl) {
        PriceFormatter.bindRestaurantHeader(getContext(), restInfoHeaderLayout, name, address, imageUrl);
    }

    private void bindAppointment(MobileAppointmentDto appointment) {

        // Both Cathay Pacific types show the surname as a full name and the remarks as an ID;
        // every other type keeps the plain surname and remark labels.
        if(RestaurantType.CATHAY_PACIFIC.equals(appointment.getRestType()) || RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(appointment.getRestType())) {
            if(surnameFormColumn != null) surnameFormColumn.setInputPlaceHolder(getString(R.string.full_name));
            if(remarksFormColumn != null) remarksFormColumn.setInputPlaceHolder(getString(R.string.appointment_cx_galacxy_id));
        } else {
            if(surnameFormColumn != null) surnameFormColumn.setInputPlaceHolder(getString(R.string.surname));
            if(remarksFormColumn != null) remarksFormColumn.setInputPlaceHolder(getString(R.string.remark));
        }

        if(labelFormColumn != null && appointment.getAppointmentNumber() != null && appointment.getTicketType() != null) {
            // The ticket type is placed directly before the number as formatted by the
            // ticket-number resource string, with no separator between them.
            labelFormColumn.setInputText(String.format("%s%s", appointment.getTicketType(), String.format(getString(R.string.ticket_number_format_string), appointment.getAppointmentNumber())));
        }

        //Date time
        if (dateTimeFormColumn != null && appointment.getAppointmentTimestamp() != null) {

            // A pending appointment arranged in person has no fixed time yet, so the date row is
            // hidden instead of filled.
            if (appointment.isContactInPerson() && "P".equals(appointment.getStatus())) {
                dateTimeFormColumn.setVisibility(View.GONE);
            } else {

                // Gives the pattern "yyyy-MM-dd EE HH:mm", where EE is the short day name; the
                // timestamp is passed straight to Joda's DateTime.
                String dateFormatString = String.format("%s %s ", "yyyy-MM-dd"
                        , "EE");
                String timeFormatString = "HH:mm";
                String dateTimeString = new DateTime(appointment.getAppointmentTimestamp()).toString(dateFormatString + timeFormatString);

                // Reads the field rather than the parameter; the only caller passes the field, so
                // both are the same object. A facilities booking with an end time gets " - HH:mm"
                // appended, for example "… 09:00 - 10:30".
                if(RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType()) && mAppointment.getAppointmentEndTimestamp() != null) {
                    String endTimeString = new DateTime(appointment.getAppointmentEndTimestamp()).toString("HH:mm");
                    dateTimeString += String.format(" - %s", endTimeString);
                }

                dateTimeFormColumn.setInputText(dateTimeString);
            }
        }

        //Selection
        if (selectionFormColumn != null && appointment.getStaffList() != null) {
            selectionFormColumn.setInputText(TextUtils.join(", ", ListUtils.map(appointment.getStaffList(), new ListUtils.Mapper<AppointmentSelectedStaffDto, String>() {
                @Override
                public String map(AppointmentSelectedStaffDto obj) {
                    // A staff entry shows just the tag when the name equals it, otherwise "tag
                    // (name)"; for example, tag "Hair" with name "Stylist" gives "Hair (Stylist)".
                    // Entries are joined with ", ".
                    return obj.getName().equals(obj.getServiceTagName()) ? obj.getServiceTagName() : String.format("%s (%s)", obj.getServiceTagName(), obj.getName());
                }
            })));
        }

        //Option
        if (optionFormColumn != null && appointment.getResourceList() != null) {
            optionFormColumn.setInputText(TextUtils.join(", ", ListUtils.map(appointment.getResourceList(), new ListUtils.Mapper<AppointmentSelectedResourceDto, String>() {
                @Override
                public String map(AppointmentSelectedResourceDto obj) {
                    return obj.getName();
                }
            })));
            // A non-null but empty list still shows the row, with empty text; only a null list
            // hides it.
            optionFormColumn.setVisibility(View.VISIBLE);
        } else if (optionFormColumn != null) {
            optionFormColumn.setVisibility(View.GONE);
        }

        //Remarks
        if (remarksFormColumn != null && !TextUtils.isEmpty(appointment.getRemarks())) {
            String inputText = appointment.getRemarks();
            // Encrypted remarks are Base64 text holding UTF-8 bytes. If decoding throws or yields
            // an empty string, the raw value is shown instead.
            if (appointment.isEncrypted()) {
                try {
                    inputText = new String(Base64.decode(inputText, Base64.DEFAULT), "UTF-8");
                    if (TextUtils.isEmpty(inputText)) inputText = appointment.getRemarks();
                } catch (Exception e) {
                    inputText = appointment.getRemarks();
                    e.printStackTrace();
                }
            }

            remarksFormColumn.setInputText(inputText);
            remarksFormColumn.setVisibility(View.VISIBLE);

        } else if (remarksFormColumn != null) {
            remarksFormColumn.setVisibility(View.GONE);
        }

        // Decoded the same way as the remarks, but a null surname leaves the row's visibility as
        // the layout set it rather than hiding it.
        if (surnameFormColumn != null && appointment.getSurname() != null) {
            String inputText = appointment.getSurname();
            if (appointment.isEncrypted()) {
                try {
                    inputText = new String(Base64.decode(inputText, Base64.DEFAULT), "UTF-8");
                    if (TextUtils.isEmpty(inputText)) inputText = appointment.getSurname();
                } catch (Exception e) {
                    inputText = appointment.getSurname();
                    e.printStackTrace();
                }
            }
            surnameFormColumn.setInputText(inputText);
            surnameFormColumn.setVisibility(View.VISIBLE);
        }

        if (titleFormColumn != null && appointment.getGender() != null) {
            titleFormColumn.setInputText(PriceFormatter.getGenderTitle(this, appointment.getGender() ));
        }

        if (phoneFormColumn != null && appointment.getMobile() != null) {
            // The stored number carries no plus sign, so one is prefixed; for example, "8521234"
            // shows as "+8521234".
            phoneFormColumn.setInputText(String.format("+%s", appointment.getMobile()));
        }

        if (emailFormColumn != null && appointment.getEmail() != null) {
            emailFormColumn.setInputText(appointment.getEmail());
        }

        // compareTo treats 0, 0.0 and 0.00 all as zero, where equals would not. A price is shown
        // only when it is non-zero and a charge transaction id exists.
        if (chargePriceFormColumn != null && appointment.getChargePrice() != null && BigDecimal.ZERO.compareTo(appointment.getChargePrice()) != 0 && appointment.getChargeTransactionId() != null) {
            chargePriceFormColumn.setInputText(PriceFormatter.format(appointment.getChargePrice()));
        }

        if (merchantFormColumn != null && appointment.getChargeMerchantRefId() != null) {
            merchantFormColumn.setInputText(appointment.getChargeMerchantRefId());
        }

        if (ticketStatusFormColumn != null && appointment.getStatus() != null && appointment.getStatus() != null) {
            // A status code outside these eight cases leaves the string empty, so the row shows
            // blank text.
            String statusString = "";
            switch (appointment.getStatus()) {
                case "P":
                    statusString = getString(R.string.appointment_status_pending);
                    break;
                case "A":
                    statusString = getString(R.string.appointment_status_accept);
                    break;
                case "R":
                    statusString = getString(R.string.appointment_status_reject);
                    break;
                case "W":
                    statusString = getString(R.string.appointment_status_waiting);
                    break;
                case "C":
                    statusString = getString(R.string.appointment_status_check_in);
                    break;
                case "S":
                    statusString = getString(R.string.appointment_status_assigned);
                    break;
                case "H":
                    statusString = getString(R.string.appointment_status_hold);
                    break;
                case "L":
                    statusString = getString(R.string.appointment_status_hold_release);
                    break;
            }
            ticketStatusFormColumn.setInputText(statusString);
        }
    }

}
