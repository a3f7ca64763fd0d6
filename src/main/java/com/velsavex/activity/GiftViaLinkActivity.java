/*
 * Base screen for gifting by a shareable link: it shows a title and a URL, offers share and cancel
 * buttons, and copies the URL on long press. onCreate runs the steps in a fixed order: bind views,
 * readIntentExtras, initViews (colors, backgrounds, listeners), populateViews, and then one
 * automatic share. Subclasses provide the title and URL, the share text and the cancellation,
 * while mThemeColor sets the button colors.
 */
package com.velsavex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;

import icepick.State;

import javax.inject.Inject;

public abstract class GiftViaLinkActivity extends VelsavexActivity {

    TextView titleTv;

    TextView urlTv;

    ActionButton giftBtn;

    ActionButton cancelGiftBtn;

    @Inject
    ApiService giftService;

    @State
    int mThemeColor;

    /**
     * Called from initViews, after ButterKnife has bound the buttons and urlTv.
     */
    protected void setupListeners() {

        cancelGiftBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {

                cancelGift();
            }
        });

        giftBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                shareLink();
            }
        });

        urlTv.setOnLongClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("url", urlTv.getText());
            // If no clipboard service is returned, nothing is copied and no toast is shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(GiftViaLinkActivity.this,getString(R.string.msg_copied), Toast.LENGTH_SHORT).show();
            }
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, whether or not a share happened.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecoupon_gift_via_link);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        populateViews();

        // auto share
        if (savedInstanceState == null) {
            // savedInstanceState is null only on first creation, so a rotation does not reopen the
            // share sheet.
            shareLink();
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The intent's THEME_COLOR replaces any restored value, and without the extra colorAccent
        // is used.
        mThemeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void initViews() {
        urlTv.setBackground(
                PriceFormatter.createRoundedBackground(
                        getAppResources().getColor(R.color.white),
                        getAppResources().getDimension(R.dimen.corner_radius),
                        ListUtils.dpToPx(1.0f),
                        getAppResources().getColor(R.color.grey_light)
                )
        );

        giftBtn.setCardBackgroundColor(mThemeColor);
        giftBtn.setTextColor(PriceFormatter.getContrastColor(mThemeColor));
        // The pill shape needs the measured height, so the background is set after the first layout
        cancelGiftBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guards against the field having been cleared before the layout pass arrives.
                if (cancelGiftBtn != null) {
                    // The listener removes itself on its first call, so the background is built
                    // once. A 48 px tall button gets radius 24, which gives fully round ends.
                    cancelGiftBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    cancelGiftBtn.setBackground(
                            PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white),
                                    ((float) cancelGiftBtn.getHeight()) / 2, ListUtils.dpToPx(1.0F), mThemeColor));
                }
            }
        });
        cancelGiftBtn.setTextColor(mThemeColor);
        setupListeners();
    }

    /**
     * Called in onCreate after initViews, once the intent extras have been read.
     */
    protected abstract void populateViews();

    /**
     * Runs on first creation and on every giftBtn tap.
     */
    protected abstract void shareLink();

    /**
     * Runs on every cancelGiftBtn tap.
     */
    protected abstract void cancelGift();

}
