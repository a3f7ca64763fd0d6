/*
 * Shows one banquet booking as a ticket screen, reusing the general ticket layout. It removes that
 * layout's description, QR code, charge and promotion views and puts rows from a banquet table
 * layout in their place. The booking arrives as an intent extra or from saved state in mBanquet,
 * which the bind step and the click handlers read. initViews moves the extra rows in before
 * ButterKnife binds them, and bindTicketUi then fills the header and rows. When a ticket update
 * event carries this booking's id, the screen reloads through createTicketRequest, which fetches
 * the booking in the current app language.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.network.ApiService;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.FormColumn;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.mobile.MobileBanquetDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;

public class BanquetTicketActivity extends TicketActivity {

    /**
     * The booking on screen, kept across recreation by the Icepick helper. The click handlers
     * check it for null because it stays null until an extra or saved state supplies it.
     */
    @Persisted @State MobileBanquetDto mBanquet;

    /**
     * Rows that come from the inflated banquet table. The binding leaves a row null when its id is
     * absent, so every use checks it first.
     */
    @Nullable FormColumn dateFormColumn;
    @Nullable FormColumn typeFormColumn;
    @Nullable FormColumn remarkFormColumn;
    @Nullable FormColumn nameFormColumn;
    @Nullable FormColumn phoneFormColumn;
    @Nullable FormColumn statusFormColumn;

    /**
     * Filled by injectDependencies through the application component.
     */
    @Inject ApiService banquetService;

    // === Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tints the shared ticket chrome with the banquet colour.
        applyThemeColor(getAppResources().getColor(R.color.banquet));
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Retrieve data intent
        this.mBanquet = (MobileBanquetDto) Optional.ofNullable((MobileBanquetDto) getIntent().getSerializableExtra("BANQUET")).orElse(this.mBanquet);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // This must run before ButterKnife.bind, because the optional form columns only exist in
        // mainLayout after the table rows are moved in; otherwise the binding leaves them null.
        addTicketTableViews();
        ButterKnife.bind(this);

        // Both setup calls attach listeners to views that the parent layout provides.
        setupRestInfoClick();
        setupActionButtons();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    // === Override methods

    @Override
    protected void bindTicketUi() {
        // Reads mBanquet directly, so it expects the booking to be loaded before this is called.
        showRestInfo(
                mBanquet.getRestName(),
                mBanquet.getRestAddress(),
                mBanquet.getRestImageUrl());

        setTicketLabel(this.mBanquet.getBanquetLabel());
        setTypeIcon(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_banquet));
        setTitleText(getString(R.string.banquet_apply));

        // Fills the table rows after the header is set.
        updateBanquetInfo();
    }

    protected void setupActionButtons() {
        // The cast assumes the button container's parent is a LinearLayout; any other parent
        // throws ClassCastException. Its margins are then cleared to zero.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ticketActionButtonLayout.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        ticketActionButtonLayout.setLayoutParams(layoutParams);

        // The more-detail button opens the banquet's application log. Both of its icons take the
        // button's current text colour so they match it.
        this.ticketMoreDetailBtn.setText(getString(R.string.banquet_apply_log));
        IconicsDrawable listIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_bulleted_list);
        listIcon.sizeRes(R.dimen.icon_size_normal);
        listIcon.color(this.ticketMoreDetailBtn.getCurrentTextColor());
        IconicsDrawable moreDetailArrowIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        moreDetailArrowIcon.sizeRes(R.dimen.icon_size_small);
        moreDetailArrowIcon.color(this.ticketMoreDetailBtn.getCurrentTextColor());
        this.ticketMoreDetailBtn.setCompoundDrawablesWithIntrinsicBounds(listIcon,
                null,
                moreDetailArrowIcon,
                null);
        this.ticketMoreDetailBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        this.ticketMoreDetailBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mBanquet != null) {
                    // The whole booking is passed on under the same BANQUET key that this screen
                    // reads.
                    Intent intent = new Intent(BanquetTicketActivity.this, BanquetLogActivity.class);
                    intent.putExtra("BANQUET", mBanquet);
                    startActivity(intent);
                }
            }
        });

        // The terms button gets the same icon treatment: a document icon on the left and a chevron
        // on the right.
        IconicsDrawable documentIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
        documentIcon.sizeRes(R.dimen.icon_size_normal);
        documentIcon.color(this.ticketTncBtn.getCurrentTextColor());
        IconicsDrawable tncArrowIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        tncArrowIcon.sizeRes(R.dimen.icon_size_small);
        tncArrowIcon.color(this.ticketTncBtn.getCurrentTextColor());
        this.ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(
                documentIcon,
                null,
                tncArrowIcon,
                null);
        this.ticketTncBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        this.ticketTncBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mBanquet != null) {
                    // Builds a restaurant object holding only the url id, name, image and address
                    // copied from the booking, which is all the terms screen is given.
                    MobileRestaurantDto rest = new MobileRestaurantDto();
                    rest.setRestUrlId(mBanquet.getRestUrlId());
                    rest.setName(mBanquet.getRestName());
                    rest.setImageUrl(mBanquet.getRestImageUrl());
                    rest.setAddress(mBanquet.getRestAddress());

                    Intent intent = new Intent(BanquetTicketActivity.this, TncActivity.class);
                    intent.putExtra("TNC", mBanquet.getTermsAndConditions());
                    // Passes the banquet colour so the terms screen can match this screen's theme.
                    intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.banquet));
                    intent.putExtra("RESTAURANT", rest);

                    startActivity(intent);
                }
            }
        });
    }

    protected void setupRestInfoClick() {
        this.restInfoLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if(mBanquet != null) {
                    openRestaurantDetail(mBanquet.getRestUrlId());
                }
            }
        });
    }

    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        // Reloads only when the event's ticket id equals this booking's id; events for other
        // tickets are ignored.
        if(this.mBanquet != null && this.mBanquet.getId().equals(event.getTicketId())) {
            loadTicket(mBanquet.getId());
        }
    }

    @Override
    protected Observable createTicketRequest(String ticketId) {
        // Fetches the banquet in the current app language; the parent class decides when this runs
        // and what to do with the reply.
        return this.banquetService.getBanquet(ticketId, appSettings.getLanguage());
    }

    // === Logic & helper methods

    public void showRestInfo(String restaurantName, String address, String restaurantLogoUrl) {
        // Delegates the restaurant header layout to the shared helper so it looks the same as
        // other screens.
        PriceFormatter.bindRestaurantHeader(this.getContext(), this.restInfoLayout, restaurantName, address, restaurantLogoUrl);
    }

    public void setTicketLabel(String ticketNo) {
        this.ticketLabelTv.setText(ticketNo);
    }

    public void setTypeIcon(@Nullable Drawable drawable) {
        this.ticketTypeIcon.setImageDrawable(drawable);
    }

    /**
     * Fills each banquet row that exists and skips rows missing from the layout. The type and
     * remark rows are hidden when their value is null instead of showing an empty field.
     */
    private void updateBanquetInfo() {
        if(this.mBanquet != null) {
            if(this.ticketSizeTv != null) {
                // Shows the table icon glyph followed by the count; for example, 3 tables gives
                // the icon's formatted name, a space and "3".
                this.ticketSizeTv.setText(String.format("%s %s", SvgFont.Icon.svg_table.getFormattedName(), String.valueOf(this.mBanquet.getNumberOfTables())));
            }
            if(this.dateFormColumn != null) {
                // Formats the date as year-month-day plus the short weekday name in the default
                // locale, then appends the session label after a space.
                this.dateFormColumn.setInputText(String.format("%s %s",
                        new DateTime(this.mBanquet.getBanquetDateTimestamp()).toString("yyyy-MM-dd EE"),
                        this.mBanquet.getTimeSessionLabel()));
            }
            if(this.typeFormColumn != null) {
                if(this.mBanquet.getBanquetType() != null) {
                    this.typeFormColumn.setInputText(this.mBanquet.getBanquetType());
                } else {
                    this.typeFormColumn.setVisibility(View.GONE);
                }
            }
            if(this.remarkFormColumn != null) {
                if(this.mBanquet.getRemarks() != null) {
                    this.remarkFormColumn.setInputText(this.mBanquet.getRemarks());
                } else {
                    this.remarkFormColumn.setVisibility(View.GONE);
                }
            }
            if(this.nameFormColumn != null) {
                this.nameFormColumn.setInputText(this.mBanquet.getName());
            }
            if(this.phoneFormColumn != null) {
                // The country code comes from the app settings, not from the booking; for example,
                // code 44 and mobile 12345 give "+44 12345".
                this.phoneFormColumn.setInputText(String.format("+%s %s", appSettings.get(PrefKeys.PrefKey.countryCode), this.mBanquet.getMobile()));
            }
            if(this.statusFormColumn != null) {
                // The status row is the last row, so its divider is turned off.
                this.statusFormColumn.setDividerVisible(false);
                // For status "R" the reject reason is appended after the label as "label: reason";
                // other codes show only the label.
                if(this.mBanquet.getStatus().equals("R")) {
                    this.statusFormColumn.setInputText(String.format("%s: %s", getStatusLabel(this.mBanquet.getStatus()), this.mBanquet.getRejectReason()));
                } else {
                    this.statusFormColumn.setInputText(getStatusLabel(this.mBanquet.getStatus()));
                }
            }
        }
    }

    /**
     * Maps the one-letter status code to a string resource. Any code not listed, including an
     * empty string, falls through to the hold label, and a null status throws on equals.
     */
    private String getStatusLabel(String status) {
        if(status.equals("A")) {
            return getString(R.string.banquet_status_accept);
        } else if(status.equals("R")) {
            return getString(R.string.banquet_status_reject);
        } else if(status.equals("P")) {
            return getString(R.string.banquet_status_pending);
        } else if(status.equals("U")) {
            return getString(R.string.banquet_status_update);
        } else if(status.equals("S")) {
            return getString(R.string.banquet_status_assigned);
        } else if(status.equals("D")) {
            return getString(R.string.banquet_status_delete);
        } else if(status.equals("W")) {
            return getString(R.string.banquet_status_waiting);
        } else {
            return getString(R.string.banquet_status_hold);
        }
    }

    /**
     * Removes the general ticket sections and moves the banquet table's children into mainLayout
     * directly after ticketLabelLayout, keeping their order.
     */
    private void addTicketTableViews() {
        if(mainLayout != null) {
            mainLayout.removeView(descriptionLayout);
            mainLayout.removeView(ticketQrCodeLayout);
            mainLayout.removeView(ticketChargePriceTv);
            mainLayout.removeView(ticketPromotionTv);

            // If ticketLabelLayout is not a child of mainLayout, indexOfChild returns -1, so
            // insertion starts at index 0.
            final int ESTIMATED_TICKET_TABLE_POSITION = mainLayout.indexOfChild(ticketLabelLayout) + 1;

            // Inflated without a parent only to serve as a container; its children keep their own
            // layout params.
            ViewGroup ticketTableLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.table_banquet_ticket, null);

            int y = ESTIMATED_TICKET_TABLE_POSITION;
            // Each child is detached before being added, because a view can have only one parent.
            // Taking index 0 every time and raising y keeps the order; for example, three rows
            // starting at 4 land at 4, 5 and 6.
            while(ticketTableLayout.getChildCount() > 0) {
                View view = ticketTableLayout.getChildAt(0);
                ticketTableLayout.removeView(view);

                mainLayout.addView(view, y);
                y++;
            }
        }
    }

}
