/*
 * Runs the checkout form for a campaign product: contact fields, a choice among pick-up, shipping,
 * locker and freight-collect delivery, and a live countdown to the campaign's end. onCreate reads
 * the order wrapper from the intent, binds views and listeners, shows the delivery options the
 * redeem group allows, and then calls refreshDeliveryViews, which redraws the option marks, shows
 * or hides fields and reprices. The action button validates the form and copies contact and
 * address data into the shared wrapper. It then either places a cash-on-delivery order directly or
 * opens the payment method screen with request code 8. All handlers read and write that one
 * wrapper, which also survives activity recreation through the saved-state helper.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.fragment.dialog.LockerLocationPickerDialogFragment;
import com.velsavex.model.custom.CampaignProductInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.TriangleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.DeliveryLocationDto;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RedeemGroupDto;
import com.welrorex.share.dto.mobile.MobileCampaignProductDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import java.util.Optional;

import icepick.State;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CampaignProductFormActivity extends VelsavexActivity {

    @Inject
    ApiService apiService;

    @Inject
    @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketUpdateEventBus;

    @Inject
    Gson gson;

    /**
     * Shared order state: product, prices, token, contact details, delivery type and locker codes.
     * Every handler below reads or writes it, and it must be non-null before initViews runs,
     * because updateChargePrice dereferences it there.
     */
    @State
    CampaignProductInfoWrapper mCampaignProductInfoWrapper;

    @BindView(R.id.top_bar_layout) LinearLayout topBarLayout;
    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.body_layout) FlexboxLayout bodyLayout;
    @BindView(R.id.email_form_column) FormColumn emailFormColumn;
    @BindView(R.id.name_form_column) FormColumn nameFormColumn;
    @BindView(R.id.phone_form_column) FormColumn phoneFormColumn;
    @BindView(R.id.delivery_option_layout) LinearLayout deliveryOptionLayout;
    @BindView(R.id.delivery_method_tv) TextView deliveryMethodTv;
    @BindView(R.id.pick_up_layout) LinearLayout pickUpLayout;
    @BindView(R.id.pick_up_check_iv) IconicsImageView pickUpCheckIv;
    @BindView(R.id.pick_up_tv) TextView pickUpTv;
    @BindView(R.id.shipping_layout) LinearLayout shippingLayout;
    @BindView(R.id.shipping_option_layout) LinearLayout shippingOptionLayout;
    @BindView(R.id.shipping_check_iv) IconicsImageView shippingCheckIv;
    @BindView(R.id.shipping_tv) TextView shippingTv;
    @BindView(R.id.locker_layout) LinearLayout lockerLayout;
    @BindView(R.id.locker_option_layout) LinearLayout lockerOptionLayout;
    @BindView(R.id.locker_option_choice_layout) LinearLayout lockerOptionChoiceLayout;
    @BindView(R.id.locker_check_iv) IconicsImageView lockerCheckIv;
    @BindView(R.id.locker_tv) TextView lockerTv;
    @BindView(R.id.freight_collect_layout) LinearLayout freightCollectLayout;
    @BindView(R.id.freight_collect_option_layout) LinearLayout freightCollectOptionLayout;
    @BindView(R.id.freight_collect_check_iv) IconicsImageView freightCollectCheckIv;
    @BindView(R.id.freight_collect_tv) TextView freightCollectTv;
    @BindView(R.id.freight_collect_address_form_column) FormColumn freightCollectAddressFormColumn;
    @BindView(R.id.shipping_payment_method_form_column) FormColumn shippingPaymentMethodFormColumn;
    @BindView(R.id.shipping_address_form_column) FormColumn shippingAddressFormColumn;
    @BindView(R.id.bottom_layout) LinearLayout bottomLayout;
    @BindView(R.id.triangle_bottom) TriangleImageView triangleBottom;
    @BindView(R.id.triangle_top) TriangleImageView triangleTop;
    @BindView(R.id.purchase_time_countdown_tv) TextView purchaseTimeCountdownTv;
    @BindView(R.id.action_btn) ActionButton actionBtn;


    /**
     * Each request keeps its subscription so that a repeat call can unsubscribe the previous one
     * before it starts a new one.
     */
    private Subscription orderSubscription;
    private Subscription productOrderSubscription;
    private Subscription countdownSubscription;

    /**
     * Locker locations reported by the picker dialog on its first load. They are passed back on
     * later openings, so every locker row shares one loaded list and it starts as null.
     */
    public List<DeliveryLocationDto> lockerLocations;

    /**
     * Prints days with a singular or plural suffix, followed by hours, minutes and seconds padded
     * to two digits. For example, a period of 1 day, 0 h, 0 min and 30 s prints as "1 day
     * 00:00:30".
     */
    private PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(" day", " days")
            .appendSeparator(" ")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .appendSeconds()
            .toFormatter();

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 8 is the payment method screen. When it returns -4, -3 or RESULT_OK, this
        // form also closes and passes the same code back to its own caller.
        if (requestCode == 8 && (resultCode == -4 || resultCode == -3 || resultCode == RESULT_OK)) {
            setResult(resultCode);
            finish();
        }


    }

    ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any "product_close_all" broadcast closes this screen. The receiver is removed either by
        // itself or in onDestroy.
        registerReceiver(closeAllReceiver, new IntentFilter("product_close_all"));

        // The order matters: the wrapper must be read before initViews prices the button, and
        // views must be bound before updateDeliveryOptions sets their visibility.
        readIntentExtras();
        initViews();
        updateDeliveryOptions();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_close, menu);

        MenuItem menuItem = menu.findItem(R.id.action_close);
        IconicsDrawable iconDrawable = new IconicsDrawable(this, SvgFont.Icon.svg_close);
        iconDrawable.color(Color.WHITE);
        iconDrawable.actionBar();
        iconDrawable.paddingRes(R.dimen.item_spaces_extra_small);
        menuItem.setIcon(iconDrawable);


        return true;
    }

    /**
     * The receiver unregisters itself before finishing. That is why the later unregister in
     * onDestroy can throw and is caught there.
     */
    private BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver unregisters itself when a close-all broadcast arrives
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_close:
                // The broadcast closes the other product screens listening for it, and -4 is one
                // of the codes onActivityResult treats as a reason to close.
                sendBroadcast(new Intent("product_close_all"));
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                setResult(-4);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown runs only while the screen is in the foreground. onResume starts a fresh
        // subscription each time.
        cancelCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        startCountdown();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // The wrapper arrives inside a SerializableHolder extra. If the extra is absent, the field
        // keeps its current value.
        mCampaignProductInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("CAMPAIGN_PRODUCT_INFO_WRAPPER")).map(o -> (CampaignProductInfoWrapper) o.getValue()).orElse(mCampaignProductInfoWrapper);


    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_campaign_product_form);

        ButterKnife.bind(this);


        if (emailFormColumn != null) {
            emailFormColumn.addFocusValidator(new FormColumn.FocusValidator() {

                @Override
                public String validate(String input) {
                    if (input.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[A-Za-z]{2,}")) {
                        return null;
                    }

                    return getString(R.string.msg_invalid_email_format);
                }

            });
            emailFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // An empty phone number passes. Anything else must be exactly eight digits, so "12345678"
        // passes and "1234-5678" fails.
        if (phoneFormColumn != null) {
            phoneFormColumn.addFocusValidator(new FormColumn.FocusValidator() {

                @Override
                public String validate(String input) {

                    if (!TextUtils.isEmpty(input) && !input.matches("[0-9]{8}")) {
                        return getString(R.string.msg_invalid_phone_format);
                    }

                    return null;
                }

            });
            phoneFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        }


        // The corner radius is half the button's minimum height, and the button has a 2 dp black
        // outline.
        actionBtn.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.product), actionBtn.getButtonMinimumHeight() / 2f, ListUtils.dpToPx(2.f), ContextCompat.getColor(getContext(), R.color.black)));
        actionBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View view) {
                boolean validation = true;

                // Every locker choice row must validate. The loop stops at the first failing row.
                for (int idx = 0; idx < lockerOptionChoiceLayout.getChildCount(); idx++) {
                    View v = lockerOptionChoiceLayout.getChildAt(idx);
                    if (v instanceof FormColumn) {
                        if (!((FormColumn) v).validate(true)) {
                            validation = false;
                            break;
                        }
                    }
                }

                // The && chain short-circuits, so on one tap only the columns up to the first
                // failing one are validated.
                if (nameFormColumn.validate(true) && phoneFormColumn.validate(true) && emailFormColumn.validate(true) && shippingAddressFormColumn.validate(true) && shippingPaymentMethodFormColumn.validate(true) && freightCollectAddressFormColumn.validate(true) && validation) {

                    final RedeemGroupDto redeemGroupDto = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getRedeemGroup).orElse(null);
                    // When the redeem group offers pick-up, delivery or locker, a delivery type
                    // must have been chosen first. Otherwise a prompt is shown and nothing is
                    // submitted.
                    if (redeemGroupDto != null && (redeemGroupDto.getPickupAvailable() || redeemGroupDto.getDeliveryAvailable() || redeemGroupDto.getLockerAvailable())) {
                        if (mCampaignProductInfoWrapper.deliveryType == null) {
                            confirmDialog.show(getContext(), getString(R.string.msg_delivery_method));
                            return;
                        }
                    }

                    mCampaignProductInfoWrapper.email = emailFormColumn.getInputText();
                    mCampaignProductInfoWrapper.name = nameFormColumn.getInputText();
                    mCampaignProductInfoWrapper.phone = phoneFormColumn.getInputText();

                    // Clearing both values first stops an address or locker code from an earlier
                    // choice carrying over. For example, pick-up leaves both as null.
                    mCampaignProductInfoWrapper.address = null;
                    mCampaignProductInfoWrapper.deliveryLocationCode = null;


                    // delivery type selections

                    if (DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
                        mCampaignProductInfoWrapper.address = shippingAddressFormColumn.getInputText();
                    } else if (DeliveryType.CASH_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
                        mCampaignProductInfoWrapper.address = shippingAddressFormColumn.getInputText();
                        submitOrder();
                        return;
                    } else if (DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
                        mCampaignProductInfoWrapper.address = freightCollectAddressFormColumn.getInputText();
                    } else if (DeliveryType.LOCKER.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
                        List<String> codes = new ArrayList<>();
                        List<String> addresses = new ArrayList<>();

                        for (int idx = 0; idx < lockerOptionChoiceLayout.getChildCount(); idx++) {
                            View v = lockerOptionChoiceLayout.getChildAt(idx);
                            if (v instanceof FormColumn && v.getTag() instanceof DeliveryLocationDto) {
                                codes.add(((DeliveryLocationDto) v.getTag()).getCode());
                                addresses.add(((FormColumn) v).getInputText());
                            }
                        }

                        mCampaignProductInfoWrapper.deliveryLocationCode = TextUtils.join("\n", codes);
                        mCampaignProductInfoWrapper.address = TextUtils.join("\n", addresses);
                    }


                    // All other types continue to the payment method screen. Its result is handled
                    // in onActivityResult under request code 8.
                    Intent intent = new Intent(CampaignProductFormActivity.this, CampaignProductPaymentMethodActivity.class);
                    intent.putExtra("CAMPAIGN_PRODUCT_INFO_WRAPPER", mCampaignProductInfoWrapper);
                    startActivityForResult(intent, 8);

                }

            }

        });

        // Shows the price the wrapper arrived with. refreshDeliveryViews recomputes it as soon as
        // updateDeliveryOptions runs.
        updateChargePrice(mCampaignProductInfoWrapper.chargePrice);


        this.emailFormColumn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));
        this.nameFormColumn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));
        this.phoneFormColumn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));
        this.shippingPaymentMethodFormColumn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));
        this.shippingAddressFormColumn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));
        this.freightCollectAddressFormColumn.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));

        // Each delivery option only sets the type and calls refreshDeliveryViews. All colouring,
        // field visibility, locker rows and pricing follow from that one method.
        pickUpLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                mCampaignProductInfoWrapper.deliveryType = DeliveryType.PICK_UP.toString();

                refreshDeliveryViews();
            }
        });

        shippingOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                mCampaignProductInfoWrapper.deliveryType = DeliveryType.DELIVERY.toString();

                refreshDeliveryViews();
            }
        });

        lockerOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                mCampaignProductInfoWrapper.deliveryType = DeliveryType.LOCKER.toString();

                refreshDeliveryViews();
            }
        });

        freightCollectOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                mCampaignProductInfoWrapper.deliveryType = DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString();

                refreshDeliveryViews();
            }
        });

        shippingPaymentMethodFormColumn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {


                // Menu item ids are indexes into vals, so the label and value arrays must have the
                // same length and order. The chosen value replaces deliveryType, and because no
                // refresh follows, the visible columns and the price stay as they were computed
                // for DELIVERY.
                PopupMenu popupMenu = new PopupMenu(CampaignProductFormActivity.this, shippingPaymentMethodFormColumn.getFormInputEditText());
                String[] strs = getAppResources().getStringArray(R.array.campaign_product_payment_method);
                String[] vals = getAppResources().getStringArray(R.array.campaign_product_payment_method_value);

                for (int i = 0; i < strs.length; i++) {
                    popupMenu.getMenu().add(0, i, i, strs[i]);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        shippingPaymentMethodFormColumn.setInputText(item.getTitle().toString());
                        shippingPaymentMethodFormColumn.setTag(vals[item.getItemId()]);
                        mCampaignProductInfoWrapper.deliveryType = vals[item.getItemId()];
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
    }

    /**
     * Writes the formatted price onto the action button.
     */
    private void updateChargePrice(BigDecimal chargePrice) {
        actionBtn.setText(PriceFormatter.format(chargePrice));
    }

    private void startCountdown() {
        // Ticks immediately and then every second, and ticks the main thread cannot keep up with
        // are dropped. Each tick recomputes the day-and-time period from now to endDateTime, so
        // the text stays correct after a pause.
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).defaultIfEmpty(0L).subscribe(new Action1<Long>() {
            @Override
            public void call(Long s) {
                Period period = new Period(new DateTime(), mCampaignProductInfoWrapper.endDateTime, PeriodType.dayTime());

                purchaseTimeCountdownTv.setText(String.format(getString(R.string.campaign_product_purchase_time_remaining_format), period.toString(periodFormatter)));


                // Once the end time has passed, the countdown stops and a dialog is shown.
                // Confirming it closes the form with result -4.
                if (period.toStandardDuration().getMillis() <= 0) {
                    unsubscribe(countdownSubscription);

                    confirmDialog.show(getContext(), null, getString(R.string.msg_session_expired), false, (dialog, which) -> {

                        setResult(-4);
                        finish();
                    }, null, false);

                }
            }
        });
    }

    private void cancelCountdown() {
        unsubscribe(countdownSubscription);
    }

    /**
     * Rebuilds the delivery section from the wrapper's current deliveryType. The selected option's
     * check turns the product colour and the others turn light grey.
     */
    private void refreshDeliveryViews() {
        pickUpCheckIv.getIcon().color(DeliveryType.PICK_UP.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        shippingCheckIv.getIcon().color(DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        freightCollectCheckIv.getIcon().color(DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        lockerCheckIv.getIcon().color(DeliveryType.LOCKER.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));

        boolean cashOnDeliveryAvailable = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getRedeemGroup).map(RedeemGroupDto::getCashOnDeliveryAvailable).orElse(false);

        // The payment method column appears, and is required, only for shipping when the redeem
        // group allows cash on delivery.
        shippingPaymentMethodFormColumn.setVisibility(DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) && cashOnDeliveryAvailable ? View.VISIBLE : View.GONE);
        shippingPaymentMethodFormColumn.setRequired(DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) && cashOnDeliveryAvailable);

        shippingAddressFormColumn.setVisibility(DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? View.VISIBLE : View.GONE);
        shippingAddressFormColumn.setRequired(DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType));


        if (DeliveryType.LOCKER.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
            // The number of locker rows comes from the redeem group, or 2 if it is missing. The
            // rows are rebuilt on every refresh while locker is selected, so tapping the option
            // again discards earlier picks.
            int lockerCount = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getRedeemGroup).map(RedeemGroupDto::getLockerCount).orElse(2);

            lockerOptionChoiceLayout.removeAllViews();

            for (int i = 0; i < lockerCount; i++) {
                final FormColumn lockerChoice = new FormColumn(lockerOptionChoiceLayout.getContext());
                lockerChoice.setEditable(false);
                lockerChoice.setIconSvg(SvgFont.Icon.svg_pencil.getName());
                // Rows 1 and 2 use fixed "first" and "second" labels. From row 3 on, English gets
                // the ordinal of the row number and other languages get the plain number, so the
                // third row uses the ordinal of 3 or "3".
                lockerChoice.setInputPlaceHolder(i == 0 ? getString(R.string.campaign_product_first_choice) : i == 1 ? getString(R.string.campaign_product_second_choice) : I18nLang.EN.name().equals(appSettings.getLanguage()) ? String.format(getString(R.string.campaign_product_choice_format), ListUtils.toOrdinal(i + 1)) : String.format(getString(R.string.campaign_product_choice_format), String.valueOf(i + 1)));
                lockerChoice.setRequired(true);
                lockerChoice.setDividerVisible(false);
                lockerChoice.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius), null, null));

                lockerChoice.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {

                        LockerLocationPickerDialogFragment.LocationPickerListener locationPickerListener = new LockerLocationPickerDialogFragment.LocationPickerListener() {

                            @Override
                            public void onLocationSelected(DeliveryLocationDto location) {
                                // The address is shown as text, and the DTO stored as the tag is
                                // what submission and the other rows read back.
                                lockerChoice.setInputText(location.getAddress());
                                lockerChoice.setTag(location);
                            }

                            @Override
                            public void onLocationsLoaded(List<DeliveryLocationDto> locations) {
                                // Caching the list lets later dialog openings reuse it instead of
                                // starting from null.
                                lockerLocations = locations;
                            }
                        };

                        // codes of the lockers already chosen in the other choices
                        List<String> codeList = new ArrayList<>();

                        // Collects codes from every row that has a pick, including this row's own
                        // current choice.
                        for (int idx = 0; idx < lockerOptionChoiceLayout.getChildCount(); idx++) {
                            View v = lockerOptionChoiceLayout.getChildAt(idx);
                            if (v instanceof FormColumn && v.getTag() instanceof DeliveryLocationDto) {
                                codeList.add(((DeliveryLocationDto) v.getTag()).getCode());
                            }
                        }

                        LockerLocationPickerDialogFragment.newInstance(lockerLocations, codeList, locationPickerListener).show(getSupportFragmentManager(), "locker_location");
                    }
                });

                lockerOptionChoiceLayout.addView(lockerChoice);

                // The layout params exist only once the view has been added, so the sizing has to
                // come after addView.
                lockerChoice.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                lockerChoice.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            lockerOptionChoiceLayout.removeAllViews();
        }


        freightCollectAddressFormColumn.setVisibility(DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? View.VISIBLE : View.GONE);
        freightCollectAddressFormColumn.setRequired(DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType));


        BigDecimal sellingPrice = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getSellingPrice).orElse(null);
        BigDecimal chargePrice;
        BigDecimal lockerOptionPrice;


        // Shipping and cash on delivery add the delivery charge, and locker adds the location
        // charge. Both prices are set to the same sum, so a selling price of 100 with a charge of
        // 20 gives 120. If the selling price is null in these two branches, the old prices are
        // left unchanged.
        if (DeliveryType.DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType) || DeliveryType.CASH_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
            chargePrice = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getRedeemGroup).map(RedeemGroupDto::getDeliveryChargePrice).orElse(null);
            if (sellingPrice != null) {
                mCampaignProductInfoWrapper.chargePrice = (mCampaignProductInfoWrapper.totalPrice = chargePrice != null ? sellingPrice.add(chargePrice) : sellingPrice);
            }
        } else if (DeliveryType.LOCKER.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
            lockerOptionPrice = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getRedeemGroup).map(RedeemGroupDto::getDeliveryLocationChargePrice).orElse(null);
            if (sellingPrice != null) {
                mCampaignProductInfoWrapper.chargePrice = (mCampaignProductInfoWrapper.totalPrice = lockerOptionPrice != null ? sellingPrice.add(lockerOptionPrice) : sellingPrice);
            }
        } else if (DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mCampaignProductInfoWrapper.deliveryType)) {
            // Freight collect and pick-up, or no choice at all, charge only the selling price,
            // which may be null here.
            mCampaignProductInfoWrapper.chargePrice = (mCampaignProductInfoWrapper.totalPrice = sellingPrice);
        } else {
            mCampaignProductInfoWrapper.chargePrice = (mCampaignProductInfoWrapper.totalPrice = sellingPrice);
        }


        updateChargePrice(mCampaignProductInfoWrapper.chargePrice);
    }

    /**
     * Shows each delivery option only when its redeem group flag is true, and hides the whole
     * section if none is offered. It also prefills the stored phone number and email. With no
     * redeem group, only the refresh runs.
     */
    private void updateDeliveryOptions() {
        final RedeemGroupDto redeemGroupDto = Optional.ofNullable(mCampaignProductInfoWrapper).map(o -> o.campaignProduct).map(MobileCampaignProductDto::getProductDetail).map(RackProductDetailDto::getRedeemGroup).orElse(null);


        if (redeemGroupDto != null) {
            boolean pickupAvailable = Optional.ofNullable(redeemGroupDto).map(RedeemGroupDto::getPickupAvailable).orElse(false);
            boolean deliveryAvailable = Optional.ofNullable(redeemGroupDto).map(RedeemGroupDto::getDeliveryAvailable).orElse(false);
            boolean lockerAvailable = Optional.ofNullable(redeemGroupDto).map(RedeemGroupDto::getLockerAvailable).orElse(false);
            boolean deliveryOnlineAvailable = Optional.ofNullable(redeemGroupDto).map(RedeemGroupDto::getDeliveryChargeOnDeliveryAvailable).orElse(false);

            pickUpLayout.setVisibility(pickupAvailable ? View.VISIBLE : View.GONE);
            shippingLayout.setVisibility(deliveryAvailable ? View.VISIBLE : View.GONE);
            lockerLayout.setVisibility(lockerAvailable ? View.VISIBLE : View.GONE);
            freightCollectLayout.setVisibility(deliveryOnlineAvailable ? View.VISIBLE : View.GONE);
            deliveryOptionLayout.setVisibility(pickupAvailable || deliveryAvailable || lockerAvailable || deliveryOnlineAvailable ? View.VISIBLE : View.GONE);

            pickUpTv.setText(redeemGroupDto.getPickUpMessage());
            shippingTv.setText(redeemGroupDto.getDeliveryChargeMessage());
            lockerTv.setText(redeemGroupDto.getLockerMessage());
            freightCollectTv.setText(redeemGroupDto.getDeliveryChangeOnDeliveryMessage());


            String phone = (String) appSettings.get(PrefKeys.PrefKey.mobile);
            String email = (String) appSettings.get(PrefKeys.PrefKey.email);

            if (!TextUtils.isEmpty(phone)) {
                phoneFormColumn.setInputText(phone);
            }

            if (!TextUtils.isEmpty(email)) {
                emailFormColumn.setInputText(email);
            }

        }

        refreshDeliveryViews();
    }

    private void submitOrder() {
        // Serializes the product preview list as the order payload. Cash on delivery is sent as
        // both the delivery type and the payment method.
        String productJsonString = gson.toJson(mCampaignProductInfoWrapper.productPreviewProductList);

        BigDecimal totalPrice = mCampaignProductInfoWrapper.totalPrice;
        BigDecimal chargePrice = mCampaignProductInfoWrapper.chargePrice;
        String token = mCampaignProductInfoWrapper.token;
        String deviceId = appSettings.getDeviceId();

        String email = mCampaignProductInfoWrapper.email;
        String shippingAddr = mCampaignProductInfoWrapper.address;
        String recipient = mCampaignProductInfoWrapper.name;
        String recipientPhone = mCampaignProductInfoWrapper.phone;

        String deliveryType = DeliveryType.CASH_ON_DELIVERY.toString();

        String paymentMethod = DeliveryType.CASH_ON_DELIVERY.toString();


        // The request is sent only when the JSON, the total and the charge are all present.
        // Otherwise the tap does nothing further.
        if (productJsonString != null && totalPrice != null && chargePrice != null) {
            unsubscribe(orderSubscription);
            orderSubscription = apiService.createRackProductOrder(token, deviceId, paymentMethod, null, totalPrice, chargePrice, productJsonString, deliveryType, email, recipient, recipientPhone, shippingAddr, null, null, null, null, null, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(getContext(), true) {
                        @Override
                        public void onSuccess(GenericReplyData<MobileRackProductOrderDto> result) {
                            // On success the screen moves to the order and refreshes the badges.
                            // It also posts a ticket update for the new order id, which requires a
                            // non-null payload.
                            MobileRackProductOrderDto dto = Optional.ofNullable(result).map(GenericReplyData::getPayload).orElse(null);

                            navigateToProductOrder(RESULT_OK, dto);


                            MainApplication.getInstance().fetchMyBadges();


                            ticketUpdateEventBus.post(new TicketUpdateEvent(dto.getId(), ServiceType.RACK_PRODUCT));
                        }
                    });
        }


    }

    /**
     * When launched with request code 10, the form just returns the result and finishes. Otherwise
     * it fetches the full order and opens the order screen, and returns the new subscription, or
     * null on the early path.
     */
    protected Subscription navigateToProductOrder(int result, MobileRackProductOrderDto dto) {
        if (10 != getRequestCode()) {
            String deviceId = appSettings.getDeviceId();

            unsubscribe(productOrderSubscription);
            productOrderSubscription = apiService.getRackProductOrder(dto.getId(), deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(this) {
                @Override
                public void onSuccess(GenericReplyData<MobileRackProductOrderDto> data) {
                    // If the reply has no payload, nothing happens and the form stays open.
                    Optional chain = Optional.ofNullable(data).map(GenericReplyData::getPayload);

                    if (chain.isPresent()) {
                        Intent intent = new Intent(CampaignProductFormActivity.this, ProductOrderActivity.class);
                        intent.putExtra("PRODUCT_ORDER", (Serializable) chain.get());
                        setResult(result);
                        // Finishing before starting the order screen keeps this form out of the
                        // back stack.
                        finish();
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }

                }

                @Override
                public void onError(String errorMsg, Throwable t) {
                    super.onError(errorMsg, t);

                    // If the fetch fails, the order screen still opens with only the order id, so
                    // it can load the order itself.
                    Intent intent = new Intent(CampaignProductFormActivity.this, ProductOrderActivity.class);
                    intent.putExtra("PRODUCT_ORDER_ID", dto.getId());
                    setResult(result);
                    finish();
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);

                }
            });

            return productOrderSubscription;
        } else {
            setResult(result);
            finish();
        }

        return null;
    }
}
