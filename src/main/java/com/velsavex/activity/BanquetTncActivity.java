/*
 * Shows the restaurant's terms for a banquet request and, once the user agrees, sends the request
 * and opens the resulting ticket screen. The request details arrive as a BanquetInfoWrapper in an
 * intent extra or from saved state, and onCreate shows its restaurant straight away. A
 * banquet_close_all broadcast, sent by the close menu item, finishes every instance that still has
 * its receiver registered. A successful reply finishes this screen, returns and opens the new
 * booking, refreshes the badges and posts a ticket update event.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.BanquetInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.SafeClickListener;
import com.google.gson.Gson;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileBanquetDto;

import icepick.State;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;
import java.util.Optional;

public class BanquetTncActivity extends TncActivity {

    @Inject ApiService banquetService;
    @Inject @Named("TICKET_UPDATE_EVENT_BUS") EventBus ticketUpdateBus;
    @Inject Gson gson;

    /**
     * Holds the restaurant and every form value that the request sends.
     */
    @State BanquetInfoWrapper mBanquetInfoWrapper;

    CardView actionButtonLayout;

    /**
     * Finishes with the hold and fade-down animation when a banquet_close_all broadcast arrives,
     * unregistering first so it acts at most once.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);

            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            finish();
        }
    };

    // === Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the receiver may also remove itself
        // earlier.
        registerReceiver(this.closeReceiver, new IntentFilter("banquet_close_all"));

        setTitle(getString(R.string.banquet));
        // Show restaurant info
        showRestaurant(this.mBanquetInfoWrapper.restaurant);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_close, menu);
        MenuItem closeItem = menu.findItem(R.id.action_close);
        IconicsDrawable closeIcon = new IconicsDrawable(this, SvgFont.Icon.svg_close);
        closeIcon.color(Color.WHITE);
        closeIcon.actionBar();
        closeIcon.paddingRes(R.dimen.item_spaces_extra_small);
        closeItem.setIcon(closeIcon);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The receiver may already have unregistered itself on a close broadcast
        try {
            unregisterReceiver(this.closeReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch(item.getItemId()) {
            case R.id.action_close: {
                // Broadcasts before finishing so that other banquet screens listening for it close
                // too.
                sendBroadcast(new Intent("banquet_close_all"));

                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                setResult(-4);
                finish();
                break;
            }
            default: {
                // All other menu items
                consumed = super.onOptionsItemSelected(item);
                break;
            }
        }

        return consumed;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Read extras
        BanquetInfoWrapper tmpBanquetInfoWrapper = (BanquetInfoWrapper) Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_BANQUET_INFO_WRAPPER")).map(holder -> (BanquetInfoWrapper) holder.getValue()).orElse(this.mBanquetInfoWrapper);

        if(tmpBanquetInfoWrapper != null) {
            this.mBanquetInfoWrapper = tmpBanquetInfoWrapper;
        }
    }

    @Override
    protected void injectDependencies() {
        super.injectDependencies();
        // The parent's injection runs first, then this class's own fields are injected.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupActionButton() {
        // Set card background color
        actionButtonLayout.setCardBackgroundColor(getAppResources().getColor(R.color.banquet));

        // Set button text and icon
        this.actionBtn.setText(getString(R.string.agree_and_banquet));
        this.actionBtn.setIconDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_banquet));
        // Set button onClick
        this.actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only submits when the wrapper is present. The analytics event is logged as soon
                // as the request is started, not after it succeeds.
                if(mBanquetInfoWrapper != null) {
                    // Submit banquet request
                    submitBanquetRequest();

                    BanquetTncActivity.this.analytics.logEvent(BanquetTncActivity.this, "BANQUET_TNC_CONFIRM");
                }
            }
        });
    }

    // === Logic & helper methods

    private void submitBanquetRequest() {
        // Request banquet
        this.banquetService.requestBanquet(this.mBanquetInfoWrapper.restaurant.getRestUrlId(),
                                this.mBanquetInfoWrapper.banquetDateTimestamp,
                                this.mBanquetInfoWrapper.timeSessionId,
                                this.mBanquetInfoWrapper.numberOfTables,
                                this.mBanquetInfoWrapper.banquetTypeCode,
                                this.mBanquetInfoWrapper.remarks,
                                this.mBanquetInfoWrapper.name,
                                this.mBanquetInfoWrapper.mobile,
                                appSettings.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileBanquetDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileBanquetDto> reply) {
                        MobileBanquetDto banquet = reply.getPayload();
                        // A reply without a payload leaves the screen as it is.
                        if(banquet != null) {
                            Intent intent = new Intent(BanquetTncActivity.this, BanquetTicketActivity.class);
                            intent.putExtra("BANQUET", banquet);
                            intent.putExtra("IS_FROM_REQUEST_TICKET", true);
                            // Returns the new booking to the caller as RESULT_OK with the same
                            // intent, then also opens the ticket screen itself with
                            // IS_FROM_REQUEST_TICKET set.
                            setResult(RESULT_OK, intent);

                            finish();

                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);

                            // Update badge
                            ((MainApplication) getApplication()).fetchMyBadges();
                            // Update local ticket status
                            BanquetTncActivity.this.ticketUpdateBus.post(new TicketUpdateEvent(reply.getPayload().getId(), ServiceType.BANQUET));
                        }
                    }
                });
    }

}
