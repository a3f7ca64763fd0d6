/*
 * Drives the takeaway contact form. onCreate reads the order wrapper from the intent or from the
 * field's current value, themes the base form, fills its columns and runs one validation pass with
 * false. The next button validates with true, copies the edited contact fields into the wrapper
 * and starts the payment screen with request 8. The wrapper is the state every step reads and
 * writes. The form columns come from an inflated layout whose children are moved into the base
 * form, and a takeaway_close_all broadcast finishes the screen.
 */
package com.velsavex.activity;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.util.EmailValidator;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;

import java.util.Optional;

import icepick.State;

import org.joda.time.DateTime;

/**
 * Contact form of a takeaway order: pick-up (or delivery) time, delivery address, phone, e-mail,
 * remarks and the table number of an order at the table. It fills the order wrapper and goes on to
 * the payment method screen, whose result it passes back.
 */
public class TakeawayFormActivity extends FormActivity {

    /**
     * These columns stay null until ButterKnife.bind in resetFormColumns fills them, which is why
     * every use checks for null first.
     */
    @Nullable
    FormColumn timeFormColumn;

    @Nullable
    FormColumn addressFormColumn;

    @Nullable
    FormColumn countryCodeFormColumn;

    @Nullable
    FormColumn phoneFormColumn;

    @Nullable
    FormColumn emailFormColumn;

    @Nullable
    FormColumn remarksFormColumn;

    @Nullable
    FormColumn tableNumberFormColumn;

    /**
     * The order state of the whole flow. The Icepick handler saves and restores it across
     * recreation, and readIntentExtras replaces it whenever the intent carries a wrapper.
     */
    @State
    TakeawayInfoWrapper mTakeawayInfoWrapper;

    /**
     * Finishes this screen when a takeaway_close_all broadcast arrives, so the whole flow can be
     * closed with one broadcast.
     */
    private final BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the two lifecycle calls stay paired.
        registerReceiver(closeAllReceiver, new IntentFilter("takeaway_close_all"));

        // readIntentExtras must run first. initViews uses mRestaurant, and fillForm reads
        // mTakeawayInfoWrapper without a null check.
        readIntentExtras();
        initViews();
        fillForm();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        // Catching it lets onDestroy still reach super.onDestroy.
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The intent's wrapper takes priority. Without one, whatever the field already holds is
        // kept, and an empty wrapper is made only when both are missing, so the field is never
        // null after this method.
        mTakeawayInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (TakeawayInfoWrapper) holder.getValue())
                .orElse(mTakeawayInfoWrapper);
        if (mTakeawayInfoWrapper == null) {
            mTakeawayInfoWrapper = new TakeawayInfoWrapper();
        }
        // A restaurant already set by the base class's extras is kept; only a missing one is taken
        // from the wrapper.
        if (mRestaurant == null) {
            mRestaurant = mTakeawayInfoWrapper.restaurant;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        int themeColor = getAppResources().getColor(R.color.takeaway_dark);
        applyThemeColor(themeColor);
        headerTitleTv.setText(R.string.takeaway_form_header);
        actionBtn.setText(R.string.next);
        // Without a restaurant the header block is hidden instead of being left empty.
        if (mRestaurant != null) {
            bindRestaurant(mRestaurant);
        } else {
            restInfoHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The takeaway form columns are added to the form before they are bound and registered.
     */
    @Override
    protected void resetFormColumns() {
        // timeFormColumn also serves as the "already inflated" flag. The layout's children are
        // moved into the form only on the first call, so later resets don't add them twice.
        if (timeFormColumn == null) {
            ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.form_takeaway, null);
            // Children are always taken from index 0 and detached first, because a view can have
            // only one parent. The loop ends when the inflated container is empty.
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeView(child);
                addFormView(child);
            }
            // Binding after the move lets ButterKnife find the columns among the activity's own
            // views. super.resetFormColumns then runs with the fields already set.
            ButterKnife.bind(this);
        }
        super.resetFormColumns();
    }

    @Override
    protected void setupListeners() {
        // The time column is optional and can't be typed into; a tap opens the time picker
        // instead.
        if (timeFormColumn != null) {
            timeFormColumn.setRequired(false);
            timeFormColumn.setEditable(false);
            timeFormColumn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    pickTime();
                }
            });
        }
        if (phoneFormColumn != null) {
            phoneFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
            // A null result means no error, so an empty phone passes. Any other input gets its
            // message from EmailValidator.validatePhone.
            phoneFormColumn.addFocusValidator(input -> TextUtils.isEmpty(input) ? null : EmailValidator.validatePhone(this, input));
        }
        if (countryCodeFormColumn != null) {
            countryCodeFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (emailFormColumn != null) {
            emailFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailFormColumn.addFocusValidator(input -> TextUtils.isEmpty(input) || input.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[A-Za-z]{2,}") ? null : getString(R.string.msg_invalid_email_format));
        }
        if (remarksFormColumn != null) {
            remarksFormColumn.setRequired(false);
        }

        // Touching the button while it is disabled still runs validateAllColumns(true). A click
        // saves and moves on only when that call returns true.
        actionBtn.setOnDisableTouchUpListener(view -> validateAllColumns(true));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (validateAllColumns(true)) {
                    saveForm();
                    openPaymentMethod();
                }
            }
        });
    }

    /**
     * Fills the columns from the wrapper, else from the member's stored contact; the address and
     * table number are shown only when the order has them.
     */
    private void fillForm() {
        // The time is stored as epoch milliseconds and shown as year-month-day, the short weekday,
        // and 24-hour hours:minutes.
        if (timeFormColumn != null && mTakeawayInfoWrapper.time != null) {
            timeFormColumn.setInputText(new DateTime(mTakeawayInfoWrapper.time).toString("yyyy-MM-dd EE HH:mm"));
        }
        if (addressFormColumn != null) {
            // The address row shows only for a delivery with a non-empty address, and it is
            // read-only because the order screen sets the address.
            boolean delivery = mTakeawayInfoWrapper.isDelivery && !TextUtils.isEmpty(mTakeawayInfoWrapper.address);
            addressFormColumn.setVisibility(delivery ? View.VISIBLE : View.GONE);
            addressFormColumn.setEditable(false);
            addressFormColumn.setInputText(mTakeawayInfoWrapper.address);
        }
        if (tableNumberFormColumn != null) {
            boolean atTable = !TextUtils.isEmpty(mTakeawayInfoWrapper.tableNumber);
            tableNumberFormColumn.setVisibility(atTable ? View.VISIBLE : View.GONE);
            tableNumberFormColumn.setEditable(false);
            tableNumberFormColumn.setInputText(mTakeawayInfoWrapper.tableNumber);
        }
        if (countryCodeFormColumn != null) {
            // Only a null value in the wrapper falls back to appSettings. An empty string already
            // in the wrapper is kept as it is.
            countryCodeFormColumn.setInputText(Optional.ofNullable(mTakeawayInfoWrapper.countryCode).orElse(appSettings.get(PrefKeys.PrefKey.countryCode)));
        }
        if (phoneFormColumn != null) {
            phoneFormColumn.setInputText(Optional.ofNullable(mTakeawayInfoWrapper.mobile).orElse(appSettings.get(PrefKeys.PrefKey.mobile)));
        }
        if (emailFormColumn != null) {
            emailFormColumn.setInputText(Optional.ofNullable(mTakeawayInfoWrapper.email).orElse(appSettings.get(PrefKeys.PrefKey.email)));
        }
        if (remarksFormColumn != null) {
            remarksFormColumn.setInputText(mTakeawayInfoWrapper.remarks);
        }
        validateAllColumns(false);
    }

    /**
     * Today's time for the pick-up (or delivery); a time already past moves to the next day.
     */
    private void pickTime() {
        // now is read once, when the dialog opens, and the picked time is placed on that day. For
        // example, at 18:30 picking 19:00 gives today 19:00, and picking 12:00 gives tomorrow
        // 12:00. Seconds are zeroed, so picking the current minute also moves to tomorrow.
        DateTime now = DateTime.now();
        // The dialog opens at the saved time, or at the current time when none is set, in 24-hour
        // mode.
        DateTime current = mTakeawayInfoWrapper.time != null ? new DateTime(mTakeawayInfoWrapper.time) : now;
        new TimePickerDialog(this, (picker, hourOfDay, minute) -> {
            DateTime chosen = now.withTime(hourOfDay, minute, 0, 0);
            if (chosen.isBefore(now)) {
                chosen = chosen.plusDays(1);
            }
            // Stored as epoch milliseconds, the same form that fillForm and the order screen read
            // back.
            mTakeawayInfoWrapper.time = chosen.getMillis();
            if (timeFormColumn != null) {
                timeFormColumn.setInputText(chosen.toString("yyyy-MM-dd EE HH:mm"));
            }
        }, current.getHourOfDay(), current.getMinuteOfHour(), true).show();
    }

    /**
     * Copies back only the editable contact columns. The picker already wrote the time, and the
     * address and table number are read-only.
     */
    private void saveForm() {
        if (countryCodeFormColumn != null) mTakeawayInfoWrapper.countryCode = countryCodeFormColumn.getInputText();
        if (phoneFormColumn != null) mTakeawayInfoWrapper.mobile = phoneFormColumn.getInputText();
        if (emailFormColumn != null) mTakeawayInfoWrapper.email = emailFormColumn.getInputText();
        if (remarksFormColumn != null) mTakeawayInfoWrapper.remarks = remarksFormColumn.getInputText();
    }

    /**
     * A new order goes to payment with request 8; request 10 is the ticket's repay flow.
     */
    private void openPaymentMethod() {
        Intent intent = new Intent(this, TakeawayPaymentMethodActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
        intent.putExtra("RESTAURANT", mRestaurant);
        startActivityForResult(intent, 8);
    }

    /**
     * A placed (or closed) order ends the form and goes back to the order screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results RESULT_OK, -3 and -4 close the form, and the same code is passed on to the
        // order screen. Any other result, such as RESULT_CANCELED, leaves the form open.
        if (requestCode == 8 && (resultCode == RESULT_OK || resultCode == -3 || resultCode == -4)) {
            setResult(resultCode);
            finish();
        }
    }
}
