/*
 * Shows one campaign product, and the session countdown for buying it, before handing off to the
 * purchase form. The product comes from the intent extra or, when that is missing, from an API
 * fetch by reference id. Either way it is wrapped with both prices set to the selling price, the
 * reference id as token, and an end time of now plus the session time left. While the screen is
 * resumed, a once-per-second ticker renders the time left and ends the screen when it runs out.
 * The action button opens the form for a result, and the close menu broadcasts "product_close_all"
 * so every screen registered for it finishes.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.CampaignProductInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PreviewAttributeFactory;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductPreviewProductDto;
import com.welrorex.share.dto.mobile.MobileCampaignProductDto;

import java.util.Optional;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import retrofit2.HttpException;

import rx.schedulers.Schedulers;

public class CampaignProductDetailActivity extends VelsavexActivity {

    /**
     * These view fields are assigned by CampaignProductDetailActivity_ViewBinding when
     * ButterKnife.bind runs in initViews, so they are null before that call.
     */
    LinearLayout rootLayout;

    XBanner productImageBanner;

    TextView productPriceTv;

    TextView productNameTv;

    TextView productRedemptionTv;

    TextView productDescriptionTv;

    IconicsButton tncBtn;

    com.velsavex.view.TextView tncTv;

    LinearLayout tncLayout;

    ActionButton actionBtn;

    TextView purchaseTimeCountdownTv;

    ScrollView scrollView;

    @State
    String mRefId;

    /**
     * Null until the intent extra or a successful fetch supplies it; onCreate fetches only while
     * it is still null.
     */
    @State
    MobileCampaignProductDto mCampaignProduct;

    /**
     * Set together with mCampaignProduct in readIntentExtras and onSuccess. Its endDateTime drives
     * the countdown, and its chargePrice labels the action button.
     */
    @State
    CampaignProductInfoWrapper mCampaignProductInfoWrapper;

    /**
     * Filled by injectDependencies through the application component.
     */
    @Inject
    ApiService campaignService;

    /**
     * Registered in onCreate for "product_close_all". It unregisters itself before finishing,
     * which is why onDestroy tolerates a second unregister failing.
     */
    private BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CampaignProductDetailActivity.this.unregisterReceiver(this);
            CampaignProductDetailActivity.this.setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            CampaignProductDetailActivity.this.finish();
        }
    };

    /**
     * Days print only when non-zero, and the remaining fields always print with two digits. For
     * example, 1 day 2 h 3 min 4 s gives "1 day 02:03:04", while 5 min 7 s gives "00:05:07".
     */
    private PeriodFormatter countdownFormatter = new PeriodFormatterBuilder()
            .appendDays().appendSuffix(" day", " days").appendSeparator(" ")
            .printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":")
            .minimumPrintedDigits(2).appendMinutes().appendSeparator(":")
            .minimumPrintedDigits(2).appendSeconds()
            .toFormatter();

    /**
     * Replaced on every fetch, including retries, and cancelled in onDestroy.
     */
    private Subscription fetchSubscription;
    /**
     * Started in onResume, and stopped in onPause or when the session expires.
     */
    private Subscription countdownSubscription;

    /**
     * Cancels any earlier fetch first, so a retry never leaves two requests delivering to the same
     * fields. The network call runs on the io scheduler, and results arrive on the main thread.
     */
    private void fetchCampaignProduct() {
        unsubscribe(fetchSubscription);

        String deviceId = ListUtils.getDeviceId();

        fetchSubscription = campaignService.getCampaignProduct(mRefId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileCampaignProductDto>>(getContext(), true, new ApiSubscriber.Callback<GenericReplyData<MobileCampaignProductDto>>() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, GenericReplyData<MobileCampaignProductDto> payload) {
                        CampaignProductDetailActivity.this.finish();
                    }
                }) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileCampaignProductDto> reply) {
                        // A null reply or a null payload leaves mCampaignProduct null, and nothing
                        // further is shown.
                        mCampaignProduct = Optional.ofNullable(reply)
                                .map(GenericReplyData::getPayload)
                                .orElse(null);

                        if (mCampaignProduct != null) {
                            mCampaignProductInfoWrapper = new CampaignProductInfoWrapper();
                            mCampaignProductInfoWrapper.campaignProduct = mCampaignProduct;
                            mCampaignProductInfoWrapper.chargePrice = mCampaignProduct.getProductDetail().getSellingPrice();
                            mCampaignProductInfoWrapper.totalPrice = mCampaignProduct.getProductDetail().getSellingPrice();
                            mCampaignProductInfoWrapper.token = mRefId;
                            // The end time is measured from the moment the reply is handled on the
                            // device, so any delay before this line shortens nothing on the server
                            // side.
                            mCampaignProductInfoWrapper.endDateTime = DateTime.now().plus(mCampaignProduct.getSessionTimeLeft());

                            showCampaignProduct();
                        }
                    }

                    @Override
                    public void onError(String message, Throwable e) {
                        // The static ConfirmDialog.dismiss is called before either branch, so an
                        // earlier dialog is cleared before the login screen or the retry prompt
                        // appears.
                        ConfirmDialog.dismiss();
                        // A 401 opens the login screen with no retry. Other errors offer Retry,
                        // which fetches again, or Cancel, which finishes; an empty message falls
                        // back to the generic network error text.
                        if (e instanceof HttpException && 401 == ((HttpException) e).code()) {
                            navigateToGuestLogin(0);
                        } else {
                            // Retry calls fetchCampaignProduct again, and that call cancels the
                            // failed subscription before starting a new one.
                            new ConfirmDialog().show(CampaignProductDetailActivity.this.getContext(), null, TextUtils.isEmpty(message) ? getString(R.string.msg_network_error) : message, getString(R.string.retry), getString(R.string.cancel),
                                    true, (dialog, choice) -> CampaignProductDetailActivity.this.fetchCampaignProduct(), (dialog, choice) -> CampaignProductDetailActivity.this.finish(), false);
                        }
                    }
                });
    }

    /**
     * The first tick fires at once, so the text appears without a one-second delay. Ticks that
     * arrive while the main thread is behind are dropped, and ticks do nothing until the wrapper
     * exists, for example while a fetch is still running.
     */
    private void startCountdown() {
        // time countdown
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .defaultIfEmpty(Long.valueOf(0L))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if (mCampaignProductInfoWrapper != null) {
                            DateTime now = new DateTime();
                            // Using the dayTime type keeps months and weeks out of the period. For
                            // example, 25 hours left prints as "1 day 01:00:00".
                            Period period = new Period(now, mCampaignProductInfoWrapper.endDateTime, PeriodType.dayTime());
                            purchaseTimeCountdownTv.setText(String.format(getString(R.string.campaign_product_purchase_time_remaining_format), period.toString(countdownFormatter)));

                            // Expiry is reached once now equals or passes the end time.
                            // Unsubscribing first stops later ticks, so the expiry dialog is shown
                            // only once; its button sets result -4 and finishes.
                            if (!now.isBefore(mCampaignProductInfoWrapper.endDateTime)) {
                                // session expired
                                unsubscribe(countdownSubscription);
                                confirmDialog.show(getContext(), null, getString(R.string.msg_session_expired), false, (dialog, choice) -> {
                                    setResult(-4);
                                    finish();
                                }, null, false);
                            }
                        }
                    }
                });
    }

    private void stopCountdown() {
        unsubscribe(countdownSubscription);
    }


    /**
     * Only results from the form launched with request code 54 are handled. Result codes -4, -3
     * and RESULT_OK are passed on to this screen's caller and close this screen, while any other
     * code keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 54) {
            if (resultCode == -4 || resultCode == -3 || resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        }
    }

    /**
     * Back never leaves directly, because super is not called; the screen finishes only when the
     * confirm dialog's button is clicked.
     */
    @Override
    public void onBackPressed() {
        // show confirm dialog
        new ConfirmDialog().showConfirmDialog(getContext(), getString(R.string.msg_lease_session), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CampaignProductDetailActivity.this.finish();
            }
        });
    }

    /**
     * Order matters here. The receiver is registered before anything else, extras are read before
     * views are bound, and showCampaignProduct runs only after initViews has bound the fields it
     * writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(closeAllReceiver, new IntentFilter("product_close_all"));

        // init activity
        readIntentExtras();
        initViews();

        if (mCampaignProduct == null) {
            fetchCampaignProduct();
        } else {
            showCampaignProduct();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_close, menu);

        MenuItem menuItem = menu.findItem(R.id.action_close);

        // The close icon is drawn white with action-bar sizing and extra-small padding.
        IconicsDrawable menuIcon = new IconicsDrawable(CampaignProductDetailActivity.this, SvgFont.Icon.svg_close);
        menuIcon.color(Color.WHITE);
        menuIcon.actionBar();
        menuIcon.paddingRes(R.dimen.item_spaces_extra_small);
        menuItem.setIcon(menuIcon);

        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by the receiver itself
        }
        // Cancels a pending fetch so its callbacks cannot touch views after destruction; the
        // countdown was already stopped in onPause.
        unsubscribe(fetchSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The broadcast also reaches this screen's own closeAllReceiver. This screen still sets
        // result -4 and finishes here directly.
        if (id == R.id.action_close) {
            // send broadcast to close all product
            Intent intent = new Intent("product_close_all");
            sendBroadcast(intent);

            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            setResult(-4);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Paired with onResume, so the ticker only runs while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // stop time countdown here
        stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // time countdown
        startCountdown();
    }

    /**
     * A null intent, or a missing extra, leaves both fields null. In that case onCreate falls back
     * to fetching by mRefId.
     */
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        mRefId = Optional.ofNullable(getIntent())
                .map(in -> in.getStringExtra("REF_ID"))
                .orElse(null);

        mCampaignProduct = Optional.ofNullable(getIntent())
                .map(in -> (MobileCampaignProductDto) in.getSerializableExtra("CAMPAIGN_PRODUCT"))
                .orElse(null);

        if (mCampaignProduct != null) {
            mCampaignProductInfoWrapper = new CampaignProductInfoWrapper();
            mCampaignProductInfoWrapper.campaignProduct = mCampaignProduct;
            // Charge and total price both start at the product's selling price.
            mCampaignProductInfoWrapper.chargePrice = mCampaignProduct.getProductDetail().getSellingPrice();
            mCampaignProductInfoWrapper.totalPrice = mCampaignProduct.getProductDetail().getSellingPrice();
            mCampaignProductInfoWrapper.token = mRefId;
            // As in onSuccess, the end time counts from now, so a product passed in by extra gets
            // its full session time left again from this moment.
            mCampaignProductInfoWrapper.endDateTime = DateTime.now().plus(mCampaignProduct.getSessionTimeLeft());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The content view must be set before ButterKnife.bind, or the required view lookups fail.
        setContentView(R.layout.activity_campaign_product_detail);
        ButterKnife.bind(this);

        // The corner radius is half the button's minimum height, which gives rounded ends; for
        // example, a 96 px minimum height gives a 48 px radius.
        actionBtn.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.product), actionBtn.getButtonMinimumHeight() / 2.0f, ListUtils.dpToPx(2f), ContextCompat.getColor(getContext(), R.color.black)));
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // A tap first tries to scroll to the bottom. The form opens only when the content
                // cannot scroll or fullScroll reports false, and only if a product is loaded.
                if ((!isScrollable(scrollView) || !scrollView.fullScroll(ScrollView.FOCUS_DOWN)) && mCampaignProduct != null) {
                    // goto campaign form activity for purchase
                    Intent intent = new Intent(CampaignProductDetailActivity.this, CampaignProductFormActivity.class);

                    // wrap preview product list
                    ArrayList<RackProductPreviewProductDto> productPreviewProductList = new ArrayList<>();
                    // The form receives a single-entry preview list built from the product detail.
                    // It is stored on the shared wrapper, overwriting any list from an earlier
                    // tap.
                    productPreviewProductList.add(PreviewAttributeFactory.create(mCampaignProduct.getProductDetail(), 1, null));
                    mCampaignProductInfoWrapper.productPreviewProductList = productPreviewProductList;

                    intent.putExtra("CAMPAIGN_PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mCampaignProductInfoWrapper));
                    // Request code 54 is the one onActivityResult checks to pass the form's result
                    // on.
                    startActivityForResult(intent, 54);
                }
            }
        });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Does nothing while mCampaignProduct is null. Otherwise it reveals the root layout and fills
     * each section from the product detail.
     */
    protected void showCampaignProduct() {
        if (mCampaignProduct != null) {
            rootLayout.setVisibility(View.VISIBLE);

            // show product images
            if (!CollectionUtils.isEmpty(mCampaignProduct.getProductDetail().getProductImageUrlList())) {
                // The URL list is collected on the computation scheduler and handed to the banner
                // on the main thread. The banner is null-checked because the views may be unbound
                // by the time the list arrives.
                Observable.from(mCampaignProduct.getProductDetail().getProductImageUrlList())
                        .subscribeOn(Schedulers.computation())
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            if (productImageBanner != null) {
                                productImageBanner.setData(R.layout.item_image_slider, (List<?>) list, null);
                                // Each page inflates item_image_slider, and its image_iv loads the
                                // URL that serves as that page's model.
                                productImageBanner.loadImage((banner, model, view, position) -> {
                                    ImageView imageIv = view.findViewById(R.id.image_iv);
                                    ImageLoader.load(imageIv.getContext(), (String) model, imageIv, false);
                                });
                            }
                        });
            }

            // show product name
            productNameTv.setText(mCampaignProduct.getProductDetail().getProductName());
            // The name is hidden when it is null or empty.
            productNameTv.setVisibility(!TextUtils.isEmpty(mCampaignProduct.getProductDetail().getProductName()) ? View.VISIBLE : View.GONE);

            // show price
            productPriceTv.setText(PriceFormatter.format(mCampaignProduct.getProductDetail().getSellingPrice()));
            // The price is hidden only when it is null.
            productPriceTv.setVisibility(mCampaignProduct.getProductDetail().getSellingPrice() != null ? View.VISIBLE : View.GONE);

            // show description
            productDescriptionTv.setText(mCampaignProduct.getProductDetail().getProductDescription());
            // The description is hidden only when it is null, so an empty string still leaves the
            // view visible.
            productDescriptionTv.setVisibility(mCampaignProduct.getProductDetail().getProductDescription() != null ? View.VISIBLE : View.GONE);

            // show redemption, begin date to expiry date
            if (mCampaignProduct.getProductDetail().getRedeemGroup().getStartRedeemTimestamp() != null && mCampaignProduct.getProductDetail().getRedeemGroup().getExpiredRedeemTimestamp() != null) {
                String fromDate = new DateTime(mCampaignProduct.getProductDetail().getRedeemGroup().getStartRedeemTimestamp()).toString("yyyy/MM/dd");
                String toDate = new DateTime(mCampaignProduct.getProductDetail().getRedeemGroup().getExpiredRedeemTimestamp()).toString("yyyy/MM/dd");
                productRedemptionTv.setBackground(PriceFormatter.createRoundedBackground(ContextCompat.getColor(getContext(), R.color.grey_extra_light), getAppResources().getDimension(R.dimen.corner_radius_large), null, null));
                productRedemptionTv.setText(String.format(getString(R.string.campaign_product_redemption_format), String.format("%s - %s", fromDate, toDate)));
                productRedemptionTv.setVisibility(View.VISIBLE);
            } else {
                productRedemptionTv.setText(null);
                productRedemptionTv.setVisibility(View.GONE);
            }

            // show tnc details, and make it clickable
            if (!TextUtils.isEmpty(mCampaignProduct.getProductDetail().getTacDetail())) {
                tncTv.setText(mCampaignProduct.getProductDetail().getTacDetail());
                tncTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                tncTv.setMaxLines(Integer.MAX_VALUE);
                tncTv.setEllipsize(null);

                IconicsDrawable icon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
                icon.sizeRes(R.dimen.icon_size_normal);
                icon.color(tncBtn.getCurrentTextColor());

                IconicsDrawable arrowIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down);
                arrowIcon.sizeRes(R.dimen.icon_size_small);
                arrowIcon.color(tncBtn.getCurrentTextColor());

                tncBtn.setCompoundDrawablesWithIntrinsicBounds(icon, null, arrowIcon, null);
                tncLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show more
                        if (tncTv.getMaxLines() == 2) {
                            tncTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                            tncTv.setMaxLines(Integer.MAX_VALUE);
                            tncTv.setEllipsize(null);
                            // The left icon at index 0 is reused, so only the right-hand arrow is
                            // replaced.
                            Drawable iconDrawable = tncBtn.getCompoundDrawables()[0];

                            IconicsDrawable arrowIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_up);
                            arrowIcon.sizeRes(R.dimen.icon_size_small);
                            arrowIcon.color(tncBtn.getCurrentTextColor());

                            tncBtn.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, arrowIcon, null);
                        } else {
                            // Collapsing dims the text, limits it to two lines with an end
                            // ellipsis, and restores the down chevron.
                            tncTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
                            tncTv.setMaxLines(2);
                            tncTv.setEllipsize(TextUtils.TruncateAt.END);

                            Drawable iconDrawable = tncBtn.getCompoundDrawables()[0];

                            IconicsDrawable arrowIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down);
                            arrowIcon.sizeRes(R.dimen.icon_size_small);
                            arrowIcon.color(tncBtn.getCurrentTextColor());

                            tncBtn.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, arrowIcon, null);
                        }
                    }
                });
                tncLayout.setVisibility(View.VISIBLE);
            } else {
                tncLayout.setVisibility(View.GONE);
            }

            // show payment action button for promotion
            actionBtn.setText(PriceFormatter.format(mCampaignProductInfoWrapper.chargePrice));
        }
    }

    /**
     * Compares the first child's height plus the vertical padding against the ScrollView's height.
     * For example, an 800 px view with a 780 px child and 16 px padding top and bottom gives 812 >
     * 800, so it is scrollable. A ScrollView with no child is treated as not scrollable.
     */
    private boolean isScrollable(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        }

        return false;
    }
}
