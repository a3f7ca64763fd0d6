/*
 * Shows one appointment as a ticket on top of the shared ticket screen in TicketActivity.
 * loadThemeColor takes the appointment from the "APPOINTMENT" intent extra, keeps the current
 * value when that extra is absent, and picks the theme color. initViews then wires the click
 * handlers and builds either a banner header or a row of staff chips, plus a reminder WebView.
 * bindTicketUi fills every view from mAppointment and runs again whenever storeStateField hands in
 * a new appointment. A TicketUpdateEvent for the same id triggers loadTicket, and
 * createTicketRequest supplies the ApiService call for it.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.RestaurantType;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.view.ChipView;
import com.velsavex.view.SafeClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import com.mikepenz.iconics.IconicsDrawable;

import icepick.State;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;

public class AppointmentTicketActivity extends TicketActivity {

    /**
     * Filled by injectDependencies through the application component and used only by
     * createTicketRequest.
     */
    @Inject
    ApiService appointmentService;

    /**
     * Survives recreation through the Icepick helper. It stays null until loadThemeColor, a
     * restore or storeStateField sets it, which is why the click handlers check it first.
     */
    @Persisted @State
    MobileAppointmentDto mAppointment;

    /**
     * Set only by inflateHeaderImage. It stays null for every other restaurant type, so each use
     * checks it.
     */
    @Nullable
    private ConstraintLayout headerImageLayout;

    @Nullable
    private ImageView headerImage;

    @Nullable
    private TextView headerDescriptionTv;

    /**
     * Rebuilt by addChipLayout. While it is null, populateStaffChips does nothing.
     */
    @Nullable
    private FlexboxLayout chipLayout;

    /**
     * Created by addReminderView. While it is null, setReminderHtml does nothing.
     */
    @Nullable
    private WebView reminderWebView;

    /**
     * Removes any earlier reminder view first, so repeated calls never leave two WebViews in
     * mainLayout.
     */
    private void addReminderView() {
        if (mainLayout == null || mainLayout.getContext() == null) return;

        if (reminderWebView != null) {
            mainLayout.removeView(reminderWebView);
            reminderWebView = null;
        }

        // The margin goes on the left, top and right sides, with no bottom margin.
        int margin = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);

        reminderWebView = new WebView(mainLayout.getContext());
        reminderWebView.getSettings().setJavaScriptEnabled(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(margin,margin,margin,0);
        reminderWebView.setLayoutParams(lp);

        // The view is inserted at ticketPromotionTv's index, which places it just before that
        // view. If ticketPromotionTv is not a child of mainLayout, indexOfChild returns -1 and
        // addView appends the view at the end.
        mainLayout.addView(reminderWebView, mainLayout.indexOfChild(ticketPromotionTv));
    }

    @Override
    protected void bindTicketUi() {
        // Without an appointment nothing is bound, and the views keep whatever they showed before.
        if (mAppointment == null) return;

        // The theme color is recomputed here with the same rule as loadThemeColor, because
        // storeStateField may have replaced the appointment since then.
        if (RestaurantType.CATHAY_PACIFIC.equals(mAppointment.getRestType())
                || RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType())) {
            themeColor = getAppResources().getColor(R.color.cx_blue);
        } else {
            themeColor = getAppResources().getColor(R.color.appointment);
        }

        // On a second bind, addChipLayout swaps in a fresh chip row. inflateHeaderImage no longer
        // finds the stub, because it has already been inflated, so the existing header fields are
        // kept.
        if (RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType())) {
            inflateHeaderImage();
        } else {
            addChipLayout();
        }

        bindRestInfo(mAppointment.getRestName(), mAppointment.getRestAddress(), mAppointment.getRestImageUrl());

        updateStatus(mAppointment.getStatus(), mAppointment.getChargeStatus());
        // The ticket type is prefixed directly, with no separator, to the appointment number
        // formatted through ticket_number_format_string.
        setLabel(String.format("%s%s", mAppointment.getTicketType(), String.format(getString(R.string.ticket_number_format_string), mAppointment.getAppointmentNumber())));
        setTypeIcon(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_appointment));

        String dateTime = null;

        // An appointment with status "P" that is marked contact-in-person shows a prompt instead
        // of a time.
        if (mAppointment.isContactInPerson() && "P".equals(mAppointment.getStatus())) {
            dateTime = getString(R.string.appointment_contact_in_person_prompt);
        } else {
            // The pattern expands to "yyyy-MM-dd EE HH:mm": date, short weekday name and 24-hour
            // time, in the default time zone and locale.
            dateTime = new DateTime(mAppointment.getAppointmentTimestamp())
                    .toString(String.format("%s %s %s",
                        "yyyy-MM-dd",
                        "EE",
                        "HH:mm"));

            // Only the facilities type appends an end time, and only when one is present, giving
            // "<start> - HH:mm".
            if(RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType())
                    && mAppointment.getAppointmentEndTimestamp() != null) {

                String endTime = new DateTime(mAppointment.getAppointmentEndTimestamp())
                        .toString("HH:mm");
                dateTime = dateTime + String.format(" - %s",endTime);
            }
        }
        setDescription(dateTime);

        setPromotionText(mAppointment.getEcouponTitle());
        setTitleText(getString(R.string.appointment_register_by_ticket));


        // Renders the appointment's encrypted string as the QR code.
        onTicketRefresh(mAppointment.getEncryptedString());
        // Runs after addChipLayout and after themeColor is set above, so the chips land in the
        // current row and carry the current color.
        populateStaffChips();

        // The second argument is true only when the appointment status is "A".
        setPromotion(mAppointment.getTicketPromotion(), "A".equals(mAppointment.getStatus()));

        if (ticketChargePriceTv != null) {
            // This runs after updateStatus, so when a transaction id exists, this formatted
            // price replaces the text set there.
            if ("A".equals(mAppointment.getChargeStatus()) && mAppointment.getChargeTransactionId() != null) {
                ticketChargePriceTv.setText(String.format(getString(R.string.paid_charge_price_format), PriceFormatter.format(mAppointment.getChargePrice())));
                ticketChargePriceTv.setVisibility(View.VISIBLE);
            }
        }

        // This shows something only if initViews has already created the reminder WebView.
        setReminderHtml(mAppointment.getReminderMsg());

        // The banner block applies only to the facilities type, whose header fields come from
        // inflateHeaderImage.
        if(RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType())){
            if(mAppointment.getBannerImage() != null) {
                ImageLoader.load(getContext(), mAppointment.getBannerImage(), headerImage);

                if (headerDescriptionTv != null) {
                    // The first staff entry's service tag captions the banner; an empty staff
                    // list leaves no caption.
                    AppointmentSelectedStaffDto dto = mAppointment.getStaffList().isEmpty() ? null : mAppointment.getStaffList().get(0);
                    headerDescriptionTv.setText(dto != null ? dto.getServiceTagName() : null);
                }

                if(headerImageLayout != null)
                    headerImageLayout.setVisibility(View.VISIBLE);
            } else {
                // Clearing the image stops an earlier banner from staying visible when the new
                // appointment has none.
                ImageLoader.clear(getContext(), headerImage);

                if (headerDescriptionTv != null) {
                    headerDescriptionTv.setText(null);
                }

                if(headerImageLayout != null)
                    headerImageLayout.setVisibility(View.GONE);
            }

        }

        // Applied last, so the views created or refilled above pick up the color.
        applyThemeColor(themeColor);
    }

    /**
     * Each button gets a left icon and a right chevron, both tinted with the button's text color
     * at setup time. The listeners read mAppointment and themeColor when clicked, so they follow
     * the latest bind.
     */
    protected void setupButtons() {
        if (ticketMoreDetailBtn != null) {
            IconicsDrawable leftIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_bulleted_list);
            leftIcon.sizeRes(R.dimen.icon_size_normal);
            leftIcon.color(ticketMoreDetailBtn.getCurrentTextColor());
            IconicsDrawable rightIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            rightIcon.sizeRes(R.dimen.icon_size_small);
            rightIcon.color(ticketMoreDetailBtn.getCurrentTextColor());
            ticketMoreDetailBtn.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
            ticketMoreDetailBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

            ticketMoreDetailBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (mAppointment != null) {
                        // The detail screen receives the whole appointment plus the current theme
                        // color.
                        Intent intent = new Intent(AppointmentTicketActivity.this, AppointmentDetailActivity.class);
                        intent.putExtra("APPOINTMENT", mAppointment);
                        intent.putExtra("THEME_COLOR", themeColor);
                        startActivity(intent);
                    }
                }
            });
        }

        if (ticketTncBtn != null) {
            IconicsDrawable leftIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
            leftIcon.sizeRes(R.dimen.icon_size_normal);
            leftIcon.color(ticketTncBtn.getCurrentTextColor());
            IconicsDrawable iconRight = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            iconRight.sizeRes(R.dimen.icon_size_small);
            iconRight.color(ticketTncBtn.getCurrentTextColor());
            ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, iconRight, null);
            ticketTncBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
            ticketTncBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (mAppointment != null) {
                        // Builds a MobileRestaurantDto from the appointment's restaurant fields
                        // only, for TncActivity.
                        MobileRestaurantDto restaurant = new MobileRestaurantDto();
                        restaurant.setRestUrlId(mAppointment.getRestUrlId());
                        restaurant.setName(mAppointment.getRestName());
                        restaurant.setImageUrl(mAppointment.getRestImageUrl());
                        restaurant.setAddress(mAppointment.getRestAddress());
                        restaurant.setRestType(mAppointment.getRestType());

                        // The two types that use R.color.cx_blue also pass IS_WEB as true. Apart
                        // from that, both branches send the same extras.
                        if(RestaurantType.CATHAY_PACIFIC.equals(restaurant.getRestType())
                                || RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(restaurant.getRestType())) {
                            Intent intent = new Intent(AppointmentTicketActivity.this, TncActivity.class);
                            intent.putExtra("TNC", mAppointment.getTermsAndConditions());
                            intent.putExtra("THEME_COLOR", themeColor);
                            intent.putExtra("IS_WEB", true);
                            intent.putExtra("RESTAURANT", restaurant);
                            startActivity(intent);
                        } else {
                            Intent tncintent = new Intent(AppointmentTicketActivity.this, TncActivity.class);
                            tncintent.putExtra("TNC", mAppointment.getTermsAndConditions());
                            tncintent.putExtra("THEME_COLOR", themeColor);
                            tncintent.putExtra("RESTAURANT", restaurant);
                            startActivity(tncintent);
                        }
                    }
                }
            });
        }
    }


    /**
     * The chip row is inserted at index 0, above descriptionLayout's other children. Because it is
     * inflated with a null root, the layout_ attributes on the XML root are dropped and
     * descriptionLayout's default layout params apply.
     */
    protected void addChipLayout() {
        if (descriptionLayout == null) return;

        if (chipLayout != null) {
            chipLayout.removeAllViews();
            descriptionLayout.removeView(chipLayout);

            chipLayout = null;
        }

        chipLayout = (FlexboxLayout) getLayoutInflater().inflate(R.layout.view_stub_chip_layout, null, false);

        descriptionLayout.addView(chipLayout, 0);
    }

    protected void inflateHeaderImage() {
        // After the first inflate the stub is no longer in the hierarchy, so later calls find null
        // and leave the header fields as they are.
        ViewStub viewStub = (ViewStub) findViewById(R.id.content_view_stub);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.view_stub_header_image);
            viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            headerImageLayout = (ConstraintLayout) findViewById(R.id.header_image_layout);
            headerImage = (ImageView) findViewById(R.id.header_image_iv);
            headerDescriptionTv = (TextView) findViewById(R.id.header_image_description_tv);
        }
    }


    protected void setupRestInfoClick() {
        if (restInfoLayout != null) {
            restInfoLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (mAppointment != null) {
                        openRestaurantDetail(mAppointment.getRestUrlId());
                    }
                }
            });
        }
    }

    /**
     * Adds one chip per staff entry, showing its service tag, filled with themeColor and tagged
     * with its DTO; badge, icon, close and select are all turned off. An empty list hides the row.
     * The method expects mAppointment and its staff list to be non-null, as they are when
     * bindTicketUi calls it after its early return.
     */
    public void populateStaffChips() {
        if(chipLayout == null) return;

        // Old chips are cleared first, so rebinding never duplicates them.
        chipLayout.removeAllViews();

        if(mAppointment.getStaffList().isEmpty()) {
            chipLayout.setVisibility(View.GONE);
        } else {
            for (AppointmentSelectedStaffDto item : mAppointment.getStaffList()) {
                ChipView chipView = new ChipView(descriptionLayout.getContext());
                chipView.setChipText(item.getServiceTagName());
                chipView.setBackgroundColor(themeColor);
                chipView.setTag(item);
                chipView.setHasBadge(false);
                chipView.setHasIcon(false);
                chipView.setClosable(false);
                chipView.setSelectable(false);

                chipLayout.addView(chipView);
            }

            chipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the header data straight to PriceFormatter.bindRestaurantHeader, which fills
     * restInfoLayout.
     */
    public void bindRestInfo(String restName, String address, String imageUrl) {
        PriceFormatter.bindRestaurantHeader(getContext(), restInfoLayout, restName, address, imageUrl);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Override configurations are ignored before API 24
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onTicketRefresh(String two_d_code) {
        // Draws the given string as a QR code into ticketQrCode.
        QrCodeGenerator.generate(two_d_code, ticketQrCode);
    }

    public void setPromotionText(String promotion) {
        ticketPromotionTv.setText(promotion);
    }

    public void setLabel(String label) {
        ticketLabelTv.setText(label);
    }

    /**
     * The HTML is loaded with a null base URL and UTF-8 encoding. Null or empty HTML hides the
     * view instead.
     */
    protected void setReminderHtml(String data) {
        if (reminderWebView == null) return;

        if (!TextUtils.isEmpty(data)) {
            reminderWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            reminderWebView.setVisibility(View.VISIBLE);
        } else {
            reminderWebView.setVisibility(View.GONE);
        }
    }

    public void setDescription(String description) {
        ticketDescriptionTv.setText(description);
    }

    @Override
    protected void storeStateField(Object field) {
        // The field must be a MobileAppointmentDto, or this cast throws ClassCastException. The UI
        // is rebound at once.
        mAppointment = (MobileAppointmentDto) field;
        bindTicketUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme color is applied again once the base onCreate has finished.
        applyThemeColor(themeColor);
    }

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();

        // The intent extra wins. When it is absent, mAppointment keeps whatever it already holds,
        // such as a restored value.
        mAppointment = Optional.ofNullable((MobileAppointmentDto)getIntent().getSerializableExtra("APPOINTMENT")).orElse(mAppointment);

        // With no appointment, the color chosen by super.loadThemeColor stays.
        if (mAppointment != null) {
            if(RestaurantType.CATHAY_PACIFIC.equals(mAppointment.getRestType())
                    || RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType())) {
                themeColor = getAppResources().getColor(R.color.cx_blue);
            } else {
                themeColor = getAppResources().getColor(R.color.appointment);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The handlers are wired before any appointment-specific layout. The header or chip choice
        // needs mAppointment, while the reminder view is always added.
        setupRestInfoClick();
        setupButtons();
        if(mAppointment != null) {
            if (RestaurantType.CATHAY_PACIFIC_FACILITIES.equals(mAppointment.getRestType()))
                inflateHeaderImage();
            else
                addChipLayout();
        }

        addReminderView();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onMessageAction(@Nullable String labelText, int visibility, @Nullable SafeClickListener onClickListener) {
        // A null listener leaves the overlay with no click action.
        ticketQrCodeOverlayTv.setText(labelText);
        ticketQrCodeOverlayLayout.setVisibility(visibility);
        ticketQrCodeOverlayLayout.setOnClickListener(onClickListener);
    }

    @Override
    protected Observable createTicketRequest(String ticketId) {
        // The request combines the ticket id with the device id from ListUtils.
        return appointmentService.getAppointment(ticketId, ListUtils.getDeviceId());
    }

    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        // Only an event for the ticket currently shown triggers a reload.
        if (mAppointment != null && mAppointment.getId().equals(event.getTicketId())) {
            loadTicket(mAppointment.getId());
        }
    }

    public void updateStatus(String status, String chargeStatus) {
        // Charge status "P" or "N" hides the price, and "A" shows the formatted paid price. Null
        // or any other charge status leaves the price view as it was.
        if(chargeStatus != null) {
            switch (chargeStatus) {
                case "P":
                case "N":
                    setChargePrice(null, View.GONE);
                    break;
                case "A":
                    setChargePrice(String.format(getString(R.string.paid_charge_price_format),
                            PriceFormatter.format(mAppointment.getChargePrice())), View.VISIBLE);
                    break;
            }
        }

        // An unknown or null status keeps these defaults, so the overlay is hidden with empty
        // text. Status "A" hides it with null text. Each other listed code shows its own string;
        // for example, "W" shows appointment_status_waiting.
        String messageText = "";
        boolean showMessage = false;

        if (status != null) {
            switch (status) {
                case "A":
                    showMessage = false;
                    messageText = null;
                    break;
                case "C":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_check_in);
                    break;
                case "R":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_reject);
                    break;
                case "S":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_assigned);
                    break;
                case "P":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_pending);
                    break;
                case "W":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_waiting);
                    break;
                case "H":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_hold);
                    break;
                case "L":
                    showMessage = true;
                    messageText = getString(R.string.appointment_status_hold_release);
                    break;
            }
        }

        // The listener is always null here, so the status overlay has no click action.
        onMessageAction(messageText, showMessage ? View.VISIBLE : View.GONE, null);
    }

    public void setChargePrice(String price, int visibility) {
        // Null text with View.GONE is how callers clear the price.
        ticketChargePriceTv.setText(price);
        ticketChargePriceTv.setVisibility(visibility);
    }

    public void setTypeIcon(Drawable icon) {
        ticketTypeIcon.setImageDrawable(icon);
    }
}
