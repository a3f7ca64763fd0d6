/*
 * Shows one product order: it takes an order id or a whole order from the launching intent or
 * saved state, fetches the order when an id is known, and renders status, details, item rows and
 * an optional ticket reward into the bound views. onCreate reads extras, inflates and binds the
 * layout, then loads or renders. loadProductOrder hands its result to populateViews on the main
 * thread. populateViews runs again after a repay round trip, so each section resets the visibility
 * and listeners it may have set before.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductOrderActivity extends VelsavexActivity {

    OptionField orderStatusOptionField;
    OptionField orderCreatedDateOptionField;
    OptionField orderRefNumberOptionField;
    OptionField orderDeliveryAddressOptionField;
    OptionField orderPaymentMethodOptionField;
    OptionField orderDeliveryPriceOptionField;
    OptionField orderTimeRemainingOptionField;
    ActionButton actionBtn;
    TableLayout itemListLayout;
    ImageView rewardIconIv;
    TextView rewardMessageTv;
    TextView knowMoreTv;
    ConstraintLayout rewardLayout;
    LinearLayout footerLayout;
    LinearLayout rootLayout;

    @Inject
    ApiService apiService;

    // save instance state
    @State
    String mProductOrderId;
    @State
    MobileRackProductOrderDto mProductOrder;

    // cancellable
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);

        // Extras are read before the id/order decision below, and initViews must come before any
        // rendering because it binds the views populateViews writes to.
        readIntentExtras();
        initViews();

        // An id wins: the order is fetched fresh even if a full order was also supplied. With only
        // an order object it is rendered without a network call; with neither, populateViews never
        // runs and rootLayout is never made visible here.
        if (mProductOrderId != null) {
            loadProductOrder(mProductOrderId);
        } else if (mProductOrder != null) {
            populateViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 is the one the repay listener passes to startActivityForResult; the order is
        // reloaded whatever the result code, so finished and abandoned payments both refresh the
        // screen.
        switch (requestCode) {
            case 10: // repay
                loadProductOrder(mProductOrder.getId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // An extra replaces the field only when present: a missing extra gives an empty Optional
        // and orElse keeps the value already held, such as one restored from saved state.
        mProductOrderId = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("PRODUCT_ORDER_ID"))
                .orElse(mProductOrderId);

        mProductOrder = Optional.ofNullable(getIntent())
                .map(intent -> (MobileRackProductOrderDto) intent.getSerializableExtra("PRODUCT_ORDER"))
                .orElse(mProductOrder);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before ButterKnife.bind, which looks up every bound view in it.
        setContentView(R.layout.activity_product_order);

        ButterKnife.bind(this);

        // style the reward layout
        applyRewardStyle();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    // ===============================================================
    // local method
    // ===============================================================

    public void loadProductOrder(String orderId) {
        // The earlier subscription goes to unsubscribe before the field is replaced, so the field
        // only tracks the latest fetch.
        unsubscribe(subscription);

        String deviceId = ListUtils.getDeviceId();

        // The request runs on the io scheduler and its result arrives on the Android main thread,
        // which populateViews needs because it changes views.
        subscription = apiService.getRackProductOrder(orderId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(this, 300L) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileRackProductOrderDto> data) {
                        // validate & populate views
                        mProductOrder = Optional.ofNullable(data)
                                .map(GenericReplyData::getPayload)
                                .orElse(mProductOrder);

                        // A null reply or null payload falls back to the order already held, so
                        // this renders either the fresh order or the previous one.
                        populateViews();
                    }
                });
    }

    private void populateViews() {
        rootLayout.setVisibility(View.VISIBLE);

        // order status at the top
        orderStatusOptionField.setOption(mProductOrder.getOrderStatusMessage());
        orderStatusOptionField.setVisibility(View.VISIBLE);

        // order info
        orderCreatedDateOptionField.setOption(new DateTime(mProductOrder.getChargeTransactionDate()).toString("yyyy-MM-dd HH:mm"));
        // The null check comes first so a missing repay counts as not-repay instead of unboxing
        // null.
        orderCreatedDateOptionField.setVisibility(mProductOrder.getRepay() != null && mProductOrder.getRepay() == 1 ? View.GONE : View.VISIBLE);

        orderRefNumberOptionField.setOption(mProductOrder.getChargeMerchantRefId());
        orderRefNumberOptionField.setVisibility(TextUtils.isEmpty(mProductOrder.getChargeMerchantRefId()) ? View.GONE : View.VISIBLE);

        orderDeliveryAddressOptionField.setOption(mProductOrder.getDeliveryAddress());
        orderDeliveryAddressOptionField.setVisibility(TextUtils.isEmpty(mProductOrder.getDeliveryAddress()) ? View.GONE : View.VISIBLE);

        orderPaymentMethodOptionField.setOption(mProductOrder.getPaymentTypeMessage());
        orderPaymentMethodOptionField.setVisibility(TextUtils.isEmpty(mProductOrder.getPaymentTypeMessage()) ? View.GONE : View.VISIBLE);

        orderDeliveryPriceOptionField.setOption(PriceFormatter.format(mProductOrder.getDeliveryCharge()));
        // Only a null charge hides the delivery price, so a zero charge is still shown formatted.
        orderDeliveryPriceOptionField.setVisibility(mProductOrder.getDeliveryCharge() == null ? View.GONE : View.VISIBLE);

        // remaining time
        orderTimeRemainingOptionField.setOption(new DateTime(mProductOrder.getOrderExpiredDateTime()).toString("yyyy-MM-dd HH:mm"));
        orderTimeRemainingOptionField.setVisibility(mProductOrder.getRepay() != null && mProductOrder.getRepay() == 1 ? View.VISIBLE : View.GONE);

        // order status color
        if (mProductOrder.getTransactionStatus() != null) {
            switch (mProductOrder.getTransactionStatus()) {
                case A:
                    orderStatusOptionField.setOptionColor(getAppResources().getColor(R.color.green));

                    // An A order with a delivery address needs no further step, so the button is
                    // hidden; without one the button offers redeeming.
                    if (mProductOrder.getDeliveryAddress() != null) {
                        actionBtn.setVisibility(View.GONE);
                        actionBtn.setOnClickListener(null);
                    } else {
                        // redeem
                        actionBtn.setText(getString(R.string.product_goto_redeem));
                        actionBtn.setVisibility(View.VISIBLE);
                        actionBtn.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                if (mProductOrder != null) {
                                    // The redeem click returns to HomeActivity with the redirect
                                    // action, the order id and the RACK_PRODUCT service type;
                                    // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                                    // HomeActivity instead of stacking a new one.
                                    Intent intent = new Intent(ProductOrderActivity.this, HomeActivity.class);
                                    intent.setAction("ACTION_REDIRECT_TICKET_LIST");
                                    intent.putExtra("PRODUCT_ORDER_ID", mProductOrder.getId());
                                    intent.putExtra("SERVICE_TYPE", ServiceType.RACK_PRODUCT.toString());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivityWithAnimation(intent, R.anim.hold, R.anim.fade_down_out);
                                }
                            }
                        });
                    }
                    break;
                case C:
                    orderStatusOptionField.setOptionColor(getAppResources().getColor(R.color.red));

                    actionBtn.setVisibility(View.GONE);
                    actionBtn.setOnClickListener(null);
                    break;
                default:
                    orderStatusOptionField.setOptionColor(getAppResources().getColor(R.color.secondary_text_dark));

                    actionBtn.setVisibility(View.GONE);
                    actionBtn.setOnClickListener(null);
                    break;
            }
        } else {
            orderStatusOptionField.setOptionColor(getAppResources().getColor(R.color.secondary_text_dark));

            actionBtn.setVisibility(View.GONE);
            actionBtn.setOnClickListener(null);
        }

        // repay
        if (mProductOrder.getRepay() != null && mProductOrder.getRepay() == 1) {
            // One listener serves both the status field and the action button; each opens the
            // payment method screen with the order under code 10, which onActivityResult answers
            // by reloading.
            SafeClickListener repayListener = new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (mProductOrder != null) {
                        Intent intent = new Intent(ProductOrderActivity.this, ProductPaymentMethodActivity.class);
                        intent.putExtra("PRODUCT_ORDER", mProductOrder);
                        startActivityForResult(intent, 10);
                    }
                }
            };

            // order field
            orderStatusOptionField.setOptionColor(getAppResources().getColor(R.color.red));
            orderStatusOptionField.setOptionOnClickListener(repayListener);

            // action button
            actionBtn.setText(getString(R.string.product_repay));
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setOnClickListener(repayListener);
        } else {
            // Clearing the option listener stops the status field staying clickable after a repay
            // render.
            orderStatusOptionField.setOptionOnClickListener(null);
        }

        // item list
        if (Optional.ofNullable(mProductOrder)
                .map(MobileRackProductOrderDto::getRackProductOrderProductList)
                .map(products -> products.isEmpty() ? null : products)
                .isPresent()
        ) {
            itemListLayout.removeAllViews();

            for (RackProductOrderProductDto rackProductOrderProductDto : mProductOrder.getRackProductOrderProductList()) {
                int horizontalPadding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large);
                int verticalPadding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_large);
                int textColor = getAppResources().getColor(R.color.primary_text_dark);

                TableRow tableRow = new TableRow(itemListLayout.getContext());
                tableRow.setGravity(Gravity.CENTER_VERTICAL);
                tableRow.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

                TextView nameTv = new TextView(tableRow.getContext());
                String itemName = rackProductOrderProductDto.getProductName();
                String itemStatus = "";

                // Only statuses F and RF add a suffix; any other status, including null since
                // equals is called on the literal, shows the bare name.
                if ("F".equals(rackProductOrderProductDto.getStatus())) {
                    itemStatus = getString(R.string.product_order_item_status_failure);
                } else if ("RF".equals(rackProductOrderProductDto.getStatus())) {
                    itemStatus = getString(R.string.product_order_item_status_refunded);
                }

                SpannableString fullItemName = new SpannableString(TextUtils.isEmpty(itemStatus) ? itemName : String.format("%s (%s)", itemName, itemStatus));
                // The red span starts right after the name, so it covers only the appended status;
                // for a four-character name with a suffix, red runs from index 4 to the end of the
                // text.
                fullItemName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)), itemName.length(), fullItemName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Balanced line breaking exists only from API level 23 (M); older devices keep the
                // default breaking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    nameTv.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                }
                nameTv.setText(fullItemName);
                nameTv.setTextColor(textColor);
                nameTv.setGravity(Gravity.CENTER_VERTICAL);
                // Zero width with weight 1 gives the name all width left after quantity and price,
                // so long names wrap instead of pushing the other columns out.
                nameTv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));

                TextView qtyTv = new TextView(tableRow.getContext());
                qtyTv.setText(String.valueOf(rackProductOrderProductDto.getQuantity()));
                qtyTv.setTextColor(textColor);
                qtyTv.setGravity(Gravity.CENTER_VERTICAL);
                qtyTv.setPadding(horizontalPadding, 0, horizontalPadding, 0);

                TextView priceTv = new TextView(tableRow.getContext());
                priceTv.setText(PriceFormatter.format(rackProductOrderProductDto.getPrice()));
                priceTv.setTextColor(textColor);
                priceTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

                tableRow.addView(nameTv);
                tableRow.addView(qtyTv);
                tableRow.addView(priceTv);

                itemListLayout.addView(tableRow);
            }
        } else {
            itemListLayout.removeAllViews();
        }

        // ticket reward
        if (mProductOrder.getExpressTicketVoucherGroupSummary() != null) {
            String congratsMessage = String.format(getString(R.string.express_ticket_congrats_reward_format),
                    mProductOrder.getExpressTicketVoucherCount());

            SpannableString coloredCongratsMessage = new SpannableString(congratsMessage);
            // Colour starts at the first occurrence of the count's digits and runs to the end;
            // with a count of 3 it begins at the first '3' in the formatted text, wherever the
            // format placed it unless a 3 appears earlier.
            coloredCongratsMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.express_ticket)),
                    congratsMessage.indexOf(String.valueOf(mProductOrder.getExpressTicketVoucherCount())),
                    congratsMessage.length(),
                    0);

            rewardMessageTv.setText(coloredCongratsMessage);

            // The click reads the summary code from mProductOrder at click time, so it follows a
            // reloaded order.
            knowMoreTv.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (mProductOrder != null) {
                        Intent intent = new Intent(ProductOrderActivity.this, ExpressTicketVoucherGroupActivity.class);
                        intent.putExtra("EXPRESS_TICKET_VOUCHER_CODE", mProductOrder.getExpressTicketVoucherGroupSummary().getCode());
                        intent.putExtra("FROM", "EXPRESS_TICKET_NEW");

                        startActivity(intent);
                    }
                }
            });

            rewardLayout.setVisibility(View.VISIBLE);
        } else {
            // Dropping the listener here leaves nothing from an earlier reward render attached.
            rewardLayout.setVisibility(View.GONE);
            knowMoreTv.setOnClickListener(null);
        }
    }

    /**
     * Called from initViews after ButterKnife.bind, since it writes to rewardLayout and
     * knowMoreTv. The first call passes white, the corner radius, the stroke size and the
     * express_ticket colour; the second passes express_ticket, 20dp converted to pixels, and null
     * for the last two arguments.
     */
    private void applyRewardStyle() {
        // background
        Drawable rewardBackground = PriceFormatter.createRoundedBackground(
                ContextCompat.getColor(getContext(), R.color.white),
                getAppResources().getDimension(R.dimen.corner_radius),
                getAppResources().getDimensionPixelSize(R.dimen.stroke),
                ContextCompat.getColor(getContext(), R.color.express_ticket)
        );
        rewardLayout.setBackground(rewardBackground);

        // know more button
        Drawable knowMoreButtonDrawable = PriceFormatter.createRoundedBackground(
                ContextCompat.getColor(getContext(), R.color.express_ticket),
                ListUtils.dpToPx(20f),
                null,
                null
        );
        knowMoreTv.setBackground(knowMoreButtonDrawable);
    }
}
