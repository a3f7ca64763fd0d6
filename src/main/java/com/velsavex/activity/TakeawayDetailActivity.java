/*
 * Shows one takeaway order as rows of a table screen, taking the order from the launching intent
 * or keeping one already held in saved state. onCreate reads the extras, binds the views, sets the
 * title, fills the restaurant header and then fills each form row from the order. setUpViews moves
 * the rows of an inflated layout into the table, and loadContent styles the action button, which
 * only closes the screen. mTakeaway is the state that these steps share, and it must be non-null
 * before onCreate reads it.
 */
package com.velsavex.activity;

import android.os.Bundle;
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
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import java.util.Optional;

import icepick.State;

import org.joda.time.DateTime;

/**
 * Shows the details of a takeaway order.
 */
public class TakeawayDetailActivity extends TableActivity {


    /**
     * Order being displayed; it is kept in saved state so that a recreated screen still has an
     * order when the intent carries none.
     */
    @State
    MobileTakeawayDto mTakeaway;

    /**
     * This row and those below are bound optionally and stay null when the layout lacks them,
     * which is why showTakeaway checks each one before use.
     */
    @Nullable
    FormColumn restRefCodeFormColumn;

    @Nullable
    FormColumn labelFormColumn;

    @Nullable
    FormColumn takeawayTypeFormColumn;

    @Nullable
    FormColumn addressFormColumn;

    @Nullable
    FormColumn pickupDateTimeFormColumn;

    @Nullable
    FormColumn phoneFormColumn;

    @Nullable
    FormColumn emailFormColumn;

    @Nullable
    FormColumn chargePriceFormColumn;

    @Nullable
    FormColumn createDateTimeFormColumn;

    @Nullable
    FormColumn chargeMerchantRefIdFormColumn;

    @Nullable
    FormColumn ticketStatusFormColumn;

    @Nullable
    FormColumn remarksFormColumn;

    @Nullable
    FormColumn tableNumberFormColumn;

    @Override
    protected void injectDependencies() {

        MainApplication.getAppComponent().inject(this);

    }
    @Override
    protected void initViews() {
        super.initViews();

        // Fills the nullable FormColumn fields; any row not present in the view tree at this point
        // stays null.
        ButterKnife.bind(this);

    }

    @Override
    protected void setUpViews() {

        // Inflated without a parent only so that its children can be moved one by one into the
        // table.
        final ViewGroup mDetailView = (ViewGroup) getLayoutInflater().inflate(R.layout.table_takeaway_detail, null);
        // Always takes index 0 because each removal shifts the remaining children down, and a
        // child has to be detached before addTableView can attach it, since an Android view can
        // have only one parent.
        while(mDetailView.getChildCount() > 0) {
            View childView = mDetailView.getChildAt(0);
            mDetailView.removeView(childView);
            addTableView(childView);
        }
    }

    @Override
    protected void loadContent() {
        // Styles the button in the takeaway colours with the confirm text; clicking it just closes
        // this screen.
        actionBtn.setCardBackgroundColor(getAppResources().getColor(R.color.takeaway_dark));
        actionBtn.setTextColor(getAppResources().getColor(R.color.takeaway_light));
        actionBtn.setText(getString(R.string.confirm));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });

    }

    /**
     * Copies each field of the order into its row, skipping rows that are null and values that are
     * null. The address, pickup time, table number and remarks rows are hidden when their value is
     * null, while the other rows keep their previous text. The takeaway argument must be non-null.
     */
    protected void showTakeaway(final MobileTakeawayDto takeaway) {

        if (restRefCodeFormColumn != null && takeaway.getRestRefCode() != null) {
            restRefCodeFormColumn.setInputText(takeaway.getRestRefCode());
        }

        if (labelFormColumn != null && takeaway.getTakeawayNumber() != null) {
            // Adds a T prefix to the order number, so takeaway number 12 becomes T12.
            labelFormColumn.setInputText(String.format("%s%s", "T", takeaway.getTakeawayNumber()));
        }

        if (takeawayTypeFormColumn != null && takeaway.getTakeawayType() != null) {
            String takeawayTypeStr = ListUtils.getTakeawayTypeText(TakeawayDetailActivity.this, takeaway);
            takeawayTypeFormColumn.setInputText(takeawayTypeStr);
        }

        if (addressFormColumn != null && takeaway.getDeliveryAddress() != null) {
            addressFormColumn.setInputText(takeaway.getDeliveryAddress());
            addressFormColumn.setVisibility(View.VISIBLE);
        } else if (addressFormColumn != null) {
            addressFormColumn.setVisibility(View.GONE);
        }

        if (pickupDateTimeFormColumn != null && takeaway.getPickupTimestamp() != null) {
            // Joda formats the timestamp in the device's default time zone as date, short weekday
            // name and 24-hour time.
            pickupDateTimeFormColumn.setInputText(new DateTime(takeaway.getPickupTimestamp()).toString("yyyy-MM-dd EE HH:mm"));
            pickupDateTimeFormColumn.setVisibility(View.VISIBLE);
        } else if (pickupDateTimeFormColumn != null) {
            pickupDateTimeFormColumn.setVisibility(View.GONE);
        }


        if (tableNumberFormColumn != null && takeaway.getTableNumber() != null) {
            tableNumberFormColumn.setInputText(takeaway.getTableNumber());
            tableNumberFormColumn.setVisibility(View.VISIBLE);
        } else if (tableNumberFormColumn != null) {
            tableNumberFormColumn.setVisibility(View.GONE);
        }

        if (remarksFormColumn != null && takeaway.getRemarks() != null) {
            remarksFormColumn.setInputText(takeaway.getRemarks());
            remarksFormColumn.setVisibility(View.VISIBLE);
        } else if (remarksFormColumn != null) {
            remarksFormColumn.setVisibility(View.GONE);
        }

        if (phoneFormColumn != null && takeaway.getMobile() != null) {
            // Shows the stored number with a leading plus sign, so 123 appears as +123.
            phoneFormColumn.setInputText(String.format("+%s", takeaway.getMobile()));
        }

        if (emailFormColumn != null && takeaway.getEmail() != null) {
            emailFormColumn.setInputText(takeaway.getEmail());
        }

        if (chargePriceFormColumn != null && takeaway.getChargePrice() != null) {
            chargePriceFormColumn.setInputText(PriceFormatter.format(takeaway.getChargePrice()));
        }

        if (chargeMerchantRefIdFormColumn != null && takeaway.getChargeMerchantRefId() != null) {
            chargeMerchantRefIdFormColumn.setInputText(takeaway.getChargeMerchantRefId());
        }

        if (createDateTimeFormColumn != null && takeaway.getCreateTimestamp() != null) {
            createDateTimeFormColumn.setInputText(new DateTime(takeaway.getCreateTimestamp()).toString("yyyy-MM-dd EE HH:mm"));
        }

        // A null status leaves the row untouched, while a status code with no case below leaves
        // statusStr empty and so clears the row's text.
        if (ticketStatusFormColumn != null) {
            if (takeaway.getStatus() != null) {

                String statusStr = "";

                if (takeaway.getStatus() != null) {
                    switch (takeaway.getStatus()) {

                        case "A":
                            statusStr = getString(R.string.takeaway_status_available);
                            break;
                        case "C":
                            statusStr = getString(R.string.takeaway_status_cancelled);
                            break;
                        case "S":
                            statusStr = getString(R.string.appointment_status_check_in);
                            break;
                        case "D":
                            statusStr = getString(R.string.takeaway_status_deleted);
                            break;
                        case "F":
                            statusStr = getString(R.string.takeaway_status_finished);
                            break;
                        case "R":
                            statusStr = getString(R.string.takeaway_status_rejected);
                            break;
                        case "P":
                            statusStr = getString(R.string.takeaway_status_process);
                            break;
                        case "M":
                            statusStr = getString(R.string.takeaway_status_reminder);
                            break;
                        case "O":
                            statusStr = getString(R.string.takeaway_status_sent_out);
                            break;
                        case "E":
                            statusStr = getString(R.string.takeaway_status_expired);
                            break;
                        case "H":
                            // on hold: show the payment status instead
                            if (takeaway.getPaymentStatus() != null) {
                                // A null or unlisted payment status leaves the text empty; for
                                // example, status H with payment F shows the failed-payment text.
                                switch (takeaway.getPaymentStatus()) {
                                    case "N":
                                        statusStr = getString(R.string.takeaway_payment_not_available);
                                        break;
                                    case "P":
                                        statusStr = getString(R.string.takeaway_payment_pending);
                                        break;
                                    case "F":
                                        statusStr = getString(R.string.takeaway_payment_failed);
                                        break;
                                    case "S":
                                        statusStr = getString(R.string.takeaway_payment_success);
                                        break;
                                }
                            }
                            break;
                    }

                    ticketStatusFormColumn.setInputText(statusStr);
                }
            }
        }
    }

    /**
     * The order of steps matters: the extras must be read before mTakeaway is dereferenced for the
     * header and rows, and initViews must bind the columns before showTakeaway fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        readIntentExtras();

        initViews();

        setTitle(getString(R.string.takeaway_detail));

        // show the restaurant info of the loaded takeaway
        showRestInfoHeader(mTakeaway.getRestName(), mTakeaway.getRestAddress(), mTakeaway.getRestImageUrl());

        showTakeaway(mTakeaway);

        setActionButtonEnabled(true);

    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mTakeaway = (MobileTakeawayDto) Optional.ofNullable((MobileTakeawayDto) getIntent().getSerializableExtra("TAKEAWAY")).orElse(mTakeaway);
    }

    public void showRestInfoHeader(String name, String address, String imageUrl) {

        // Delegates the header binding to PriceFormatter, using the restInfoHeaderLayout held by
        // the parent class.
        PriceFormatter.bindRestaurantHeader(this.getActivity(), restInfoHeaderLayout, name, address, imageUrl);

    }

}
