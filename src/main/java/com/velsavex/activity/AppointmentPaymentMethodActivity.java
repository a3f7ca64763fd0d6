/*
 * Books an appointment and then hands off to the payment flow of PaymentMethodActivity.
 * readIntentExtras fills a state-saved wrapper with the booking inputs, and the payment types come
 * from that wrapper's charge preview. When a type is chosen, createPaymentSubscription sends one
 * create-appointment request built from the wrapper. A returned appointment goes straight to
 * sendPaymentResult for cash, or to startPayment for other types. mAppointment is set by the
 * create call and read later by sendPaymentResult and getTransactionToken, so both rely on a
 * created appointment being present.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.util.Base64;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.velsavex.AppConstants;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.item.ListItem;
import com.velsavex.model.RestaurantType;
import com.velsavex.model.custom.AppointmentInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.util.ListUtils;
import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.mobile.MobileAppointmentChargePreviewDto;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.io.UnsupportedEncodingException;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppointmentPaymentMethodActivity extends PaymentMethodActivity {

    @ColorInt
    @State
    protected int mThemeColor;
    @State
    AppointmentInfoWrapper mAppointmentInfoWrapper;
    /**
     * The appointment returned by the create call; null until that call succeeds with a payload.
     */
    @State
    MobileAppointmentDto mAppointment;


    @Override
    protected List<PaymentTypeDto> getPaymentTypes() {
        // Gives null when the wrapper carries no charge preview.
        MobileAppointmentChargePreviewDto chargePreview = mAppointmentInfoWrapper.appointmentChargePreview;
        return chargePreview != null ? chargePreview.getPaymentTypeList() : null;
    }


    @Override
    protected void readIntentExtras() {
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.appointment));
        // The holder from the intent wins; if it is absent or holds null, the restored wrapper is
        // used instead.
        AppointmentInfoWrapper wrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (AppointmentInfoWrapper) holder.getValue())
                .orElse(mAppointmentInfoWrapper);

        if (wrapper != null) {
            mAppointmentInfoWrapper = wrapper;
        } else {
            // Last fallback is a fresh wrapper holding only the RESTAURANT extra, which may itself
            // be null, so mAppointmentInfoWrapper is non-null once this method returns.
            MobileRestaurantDto restaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
            mAppointmentInfoWrapper = new AppointmentInfoWrapper();
            mAppointmentInfoWrapper.restaurant = restaurant;
        }
    }

    @Override
    protected String getTransactionId() {
        Optional<String> restUrlId = Optional.ofNullable(mAppointmentInfoWrapper)
                .map(m -> m.restaurant)
                .map(MobileRestaurantDto::getRestUrlId);
        // Prefers the wrapper restaurant's rest URL id, then the RESTAURANT extra's; null when
        // neither yields one.
        return restUrlId.isPresent() ? restUrlId.get()
                : Optional.ofNullable(getIntent())
                        .map(m -> (MobileRestaurantDto) m.getSerializableExtra("RESTAURANT"))
                        .map(MobileRestaurantDto::getRestUrlId)
                        .orElse(null);
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.APPOINTMENT;
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected MobileRestaurantDto getRestaurant() {
        // The intent fallback only applies if this runs before readIntentExtras has set the
        // wrapper.
        return mAppointmentInfoWrapper != null ? mAppointmentInfoWrapper.restaurant : (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
    }

    @Override
    protected int getThemeColor() {
        return mThemeColor;
    }

    @Override
    protected Subscription createPaymentSubscription(final PaymentTypeDto paymentType) {

        // Booking fields are copied from the wrapper; staff is serialized to JSON with gson.
        String r = mAppointmentInfoWrapper.restaurant.getRestUrlId();
        Long timestamp = mAppointmentInfoWrapper.appointmentTimestamp;
        String s = gson.toJson(mAppointmentInfoWrapper.selectedStaffList);
        // Resources are sent only for a non-empty list; a null or empty list becomes null.
        String ar = mAppointmentInfoWrapper.selectedResourceList != null && !mAppointmentInfoWrapper.selectedResourceList.isEmpty() ? gson.toJson(mAppointmentInfoWrapper.selectedResourceList) : null;
        String rm = mAppointmentInfoWrapper.remarks;
        String sn = mAppointmentInfoWrapper.surname;

        //Cathay facilities booking specific
        if (RestaurantType.CATHAY_PACIFIC.equals(mAppointmentInfoWrapper.restaurant.getRestType()) || RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointmentInfoWrapper.restaurant.getRestType())) {
            // For these two restaurant types, surname and remarks are sent as UTF-8 bytes in
            // Base64, and Base64.DEFAULT appends a line break. If encoding throws, the plain value
            // taken earlier is sent.
            if (mAppointmentInfoWrapper.surname != null) {
                try {
                    sn = Base64.encodeToString(
                            mAppointmentInfoWrapper.surname.getBytes("UTF-8"),
                            Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (mAppointmentInfoWrapper.remarks != null) {
                try {
                    rm = Base64.encodeToString(
                            mAppointmentInfoWrapper.remarks.getBytes("UTF-8"),
                            Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        String gv = mAppointmentInfoWrapper.givenName;
        String g = mAppointmentInfoWrapper.gender;
        String m = mAppointmentInfoWrapper.mobile;
        String e = mAppointmentInfoWrapper.email;
        String pyt = paymentType.getPaymentCode();
        // Client type, app version and device id identify the caller to the create call.
        Integer clientType = AppConstants.CLIENT_TYPE;
        String clientVersion = ListUtils.getAppVersionName(this);
        String customMemberType = mAppointmentInfoWrapper.customMemberType;
        String devId = appSettings.getDeviceId();

        // If either value is null no request is made, and the existing paymentSub is returned
        // unchanged; the analytics event is still logged.
        if (r != null && s != null) {
            // Cancels any earlier create request so only one is in flight.
            unsubscribe(paymentSub);
            paymentSub = api.createAppointment(r, timestamp, s, ar, rm, sn, gv, g, m, e, null, null, clientType, clientVersion, customMemberType, devId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileAppointmentDto>>(getContext()) {

                        // Set when the payment continues in the WeChat Pay or Stripe flow
                        boolean handled = false;

                        // Skips the base finish handling while the payment continues in another
                        // flow.
                        @Override
                        public void onFinish() {
                            if (!handled) super.onFinish();
                        }

                        @Override
                        public void onSuccess(GenericReplyData<MobileAppointmentDto> data) {

                            // This is set only when a payload came back, since only then does the
                            // payment continue in startPayment.
                            if (data.getPayload() != null && ("WECHAT_PAY".equals(pyt) || PaymentCode.STRIPE.toString().equals(pyt))) {
                                handled = true;
                            }

                            // Overwrites any earlier appointment, even with null.
                            mAppointment = data.getPayload();

                            if (mAppointment != null) {
                                // Cash needs no payment step, so the result is sent at once with
                                // -1, which equals Activity.RESULT_OK.
                                if ("CASH".equals(pyt)) {
                                    sendPaymentResult(-1);
                                } else
                                    startPayment(paymentType, mAppointment.getChargeTransactionId(), mAppointment.getRestUrlId());

                                // Badges and ticket listeners are refreshed for both the cash and
                                // non-cash paths.
                                MainApplication.getInstance().fetchMyBadges();
                                ticketUpdateEventBus.post(new TicketUpdateEvent(mAppointment.getId(), ServiceType.APPOINTMENT));
                            }
                        }
                    });
        }

        analytics.logEvent(this, "APPOINTMENT_PAYMENT_CONFIRM");

        return paymentSub;
    }

    @Override
    protected Subscription sendPaymentResult(final int resultCode) {

        final String devId = appSettings.getDeviceId();

        // Drops any earlier fetch so only the latest result opens the ticket screen.
        unsubscribe(pendingSub);

        pendingSub = api.getAppointment(mAppointment.getId(), devId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileAppointmentDto>>(this) {

                    @Override
                    public void onError(String errorMsg, Throwable t) {
                        // A failed fetch still opens the ticket screen, passing only the
                        // appointment id instead of the appointment.
                        super.onError(errorMsg, t);

                        final Intent intent = new Intent(AppointmentPaymentMethodActivity.this, AppointmentTicketActivity.class);
                        intent.putExtra("TICKET_ID", mAppointment.getId());
                        intent.putExtra("IS_FROM_REQUEST_TICKET", true);
                        // setResult comes before finish so the caller receives resultCode.
                        setResult(resultCode);
                        finish();
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<MobileAppointmentDto> data) {
                        final MobileAppointmentDto appt = data.getPayload();
                        // A null payload does nothing, leaving this screen open.
                        if (appt != null) {
                            final Intent intent = new Intent(AppointmentPaymentMethodActivity.this, AppointmentTicketActivity.class);
                            intent.putExtra("APPOINTMENT", appt);
                            intent.putExtra("IS_FROM_REQUEST_TICKET", true);

                            setResult(resultCode);
                            finish();
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                            // Logged after the ticket screen is launched.
                            analytics.logEvent(AppointmentPaymentMethodActivity.this, "TAKEAWAY_PAYMENT_CONFIRM");
                        }
                    }
                });
        return pendingSub;
    }

    /**
     * Nothing is released per item.
     */
    @Override
    public void unbindViewHolder(ListItem<PaymentTypeDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    protected String getTransactionToken() {
        // The charge transaction id of the created appointment; null before creation.
        return mAppointment != null ? mAppointment.getChargeTransactionId() : null;
    }

    @Override
    protected String getCloseAction() {
        // Action name handed to the base class for closing.
        return "appointment_close_all";
    }
}
