/*
 * Shows one reservation as a read-only table screen built on TableActivity. onCreate reads the
 * reservation, then lets the parent build the table. This class supplies the table's rows by
 * moving the children of table_reservation_detail into it, binds the optional columns, and fills
 * them when a reservation is present. Each column is filled or hidden on its own, so a layout
 * without a column, or a reservation without a value, leaves that row out.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.mobile.MobileReservationDto;

import java.math.BigDecimal;
import java.util.Optional;

import icepick.State;

import org.joda.time.DateTime;

/**
 * Read-only detail of one reservation (number, date and session, table size, chosen tags, charge,
 * e-coupon and status), opened from its ticket with the RESERVATION extra.
 */
public class ReservationDetailActivity extends TableActivity {

    /**
     * The column fields are optional: each is null when table_reservation_detail lacks its id, so
     * every use is null-checked.
     */
    @Nullable
    FormColumn labelFormColumn;

    @Nullable
    FormColumn dateTimeFormColumn;

    @Nullable
    FormColumn tableSizeFormColumn;

    @Nullable
    FormColumn selectTagFormColumn;

    @Nullable
    FormColumn chargePriceFormColumn;

    @Nullable
    FormColumn ecouponFormColumn;

    @Nullable
    FormColumn ticketStatusFormColumn;

    /**
     * Kept across recreation by ReservationDetailActivity$$Icepick.
     */
    @State
    MobileReservationDto mReservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reservation is read before the views, which all show its fields.
        readIntentExtras();
        initViews();

        setTitle(getString(R.string.reservation_detail));
        if (mReservation != null) {
            // Without a reservation the header and rows stay unfilled, but the title and action
            // button are still set.
            showRestInfoHeader(mReservation.getRestName(), mReservation.getRestAddress(), mReservation.getRestImageUrl());
            bindReservation(mReservation);
        }
        // Enabled whether or not a reservation was found, so the screen can always be closed.
        setActionButtonEnabled(true);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // A missing extra keeps the current value instead of clearing it to null.
        mReservation = Optional.ofNullable((MobileReservationDto) getIntent().getSerializableExtra("RESERVATION")).orElse(mReservation);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The table rows are added by setUpViews, so the columns are bound after it.
        ButterKnife.bind(this);
    }

    @Override
    protected void setUpViews() {
        // Inflated with no parent, only as a holder whose children are moved into the table.
        ViewGroup detailView = (ViewGroup) getLayoutInflater().inflate(R.layout.table_reservation_detail, null);
        while (detailView.getChildCount() > 0) {
            // Index 0 is taken each time because removing a child shifts the rest down. The child
            // is removed before addTableView because Android refuses to add a view that still has
            // a parent.
            View childView = detailView.getChildAt(0);
            detailView.removeView(childView);
            addTableView(childView);
        }
    }

    @Override
    protected void loadContent() {
        actionBtn.setCardBackgroundColor(getAppResources().getColor(R.color.reservation));
        actionBtn.setText(getString(R.string.confirm));
        // The confirm button only closes this screen.
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    public void showRestInfoHeader(String name, String address, String imageUrl) {
        // Header binding is left to PriceFormatter, using the parent's restInfoHeaderLayout.
        PriceFormatter.bindRestaurantHeader(this, restInfoHeaderLayout, name, address, imageUrl);
    }

    private void bindReservation(MobileReservationDto reservation) {
        if (labelFormColumn != null && reservation.getReservationNumber() != null) {
            // The ticket type is placed directly before the number formatted with
            // ticket_number_format_string, with no separator; nothing is set when the number is
            // null.
            labelFormColumn.setInputText(String.format("%s%s", reservation.getTicketType(), String.format(getString(R.string.ticket_number_format_string), reservation.getReservationNumber())));
        }

        // Skipped when the timestamp is null; the EE in the pattern gives the short weekday name
        // in the default locale.
        if (dateTimeFormColumn != null && reservation.getReservationTimestamp() != null) {
            // The same "date weekday time (session)" text as on the ticket.
            dateTimeFormColumn.setInputText(String.format("%s (%s)", new DateTime(reservation.getReservationTimestamp()).toString("yyyy-MM-dd EE HH:mm"), reservation.getTimeSessionLabel()));
        }

        if (tableSizeFormColumn != null) {
            tableSizeFormColumn.setInputText(String.valueOf(reservation.getTableSize()));
        }

        if (selectTagFormColumn != null) {
            if (reservation.getSelectTagList() != null && !reservation.getSelectTagList().isEmpty()) {
                // Tag names are joined with a comma and a space, so tags named Window and Sofa
                // give "Window, Sofa". A null or empty list hides the row.
                selectTagFormColumn.setInputText(TextUtils.join(", ", ListUtils.map(reservation.getSelectTagList(), SelectTagDto::getName)));
                selectTagFormColumn.setVisibility(View.VISIBLE);
            } else {
                selectTagFormColumn.setVisibility(View.GONE);
            }
        }

        // A charge shows only when it was paid and is not zero.
        if (chargePriceFormColumn != null) {
            // compareTo is used instead of equals so a zero of any scale, such as 0.00, counts as
            // zero. For example, status "A" with a charge of 50.00 shows the formatted price,
            // while status "A" with 0.00 hides the row.
            if ("A".equals(reservation.getChargeStatus()) && reservation.getChargePrice() != null && BigDecimal.ZERO.compareTo(reservation.getChargePrice()) != 0) {
                chargePriceFormColumn.setInputText(PriceFormatter.format(reservation.getChargePrice()));
                chargePriceFormColumn.setVisibility(View.VISIBLE);
            } else {
                chargePriceFormColumn.setVisibility(View.GONE);
            }
        }

        if (ecouponFormColumn != null) {
            // A null or empty e-coupon title hides the row.
            if (!TextUtils.isEmpty(reservation.getEcouponTitle())) {
                ecouponFormColumn.setInputText(reservation.getEcouponTitle());
                ecouponFormColumn.setVisibility(View.VISIBLE);
            } else {
                ecouponFormColumn.setVisibility(View.GONE);
            }
        }

        // The status is checked for null first because a switch on a null String throws
        // NullPointerException.
        if (ticketStatusFormColumn != null && reservation.getStatus() != null) {
            ticketStatusFormColumn.setInputText(getStatusText(reservation));
        }
    }

    /**
     * The status texts of the reservation ticket; a rejection carries its reason.
     */
    private String getStatusText(MobileReservationDto reservation) {
        // Codes are matched exactly, so any code not listed gives an empty text.
        switch (reservation.getStatus()) {
            case "W":
                return getString(R.string.reservation_status_waiting);
            case "H":
                return getString(R.string.reservation_status_hold);
            case "L":
                return getString(R.string.reservation_hold_release);
            case "P":
                return getString(R.string.reservation_status_pending);
            case "S":
                return getString(R.string.reservation_status_assigned);
            case "R":
                // With a reason, the text is the reject label, a newline, then the reason; an
                // empty reason gives only the label.
                return TextUtils.isEmpty(reservation.getRejectReason()) ? getString(R.string.reservation_status_reject)
                        : String.format("%s\n%s", getString(R.string.reservation_status_reject), reservation.getRejectReason());
            case "D":
                return getString(R.string.reservation_status_deleted);
            case "MC":
                return getString(R.string.reservation_status_maxims_cancel);
            case "A":
                return getString(R.string.reservation_status_accept);
            default:
                return "";
        }
    }
}
