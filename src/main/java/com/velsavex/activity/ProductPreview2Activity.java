/*
 * Shows the server's price preview of the cart and drives the checkout from it. loadPreview sends
 * the cart lines, promotion code, coupons and chosen payment type to previewRackProduct.
 * showPreview then fills the item list, delivery options, payment row and contact columns from the
 * reply, which is kept in the shared ProductInfoWrapper. The action button runs checkout, which
 * saves the contact columns and opens the delivery or payment method screen while one of them is
 * still needed. Their OK result re-renders the screen and calls checkout again, until it opens
 * ProductPaymentMethodActivity under REQUEST_CODE_PAYMENT. Coupon and cart line edits lead to a
 * new preview.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CartManager;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PreviewAttributeFactory;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.TriangleImageView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;
import com.welrorex.share.dto.RedeemGroupDto;
import com.welrorex.share.dto.mobile.MobileRackProductGroupConfigDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewItemDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Triple;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checkout of the shopping cart: the server prices the cart (with coupons or a promotion code),
 * the user gives contact details and goes through the delivery method and payment method screens,
 * and the payment method screen then creates and pays the order.
 */
public class ProductPreview2Activity extends VelsavexActivity implements ListItem.ItemBinder<MobileRackProductPreviewItemDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * Each request code selects a branch in onActivityResult: delivery and payment method results
     * continue the checkout, while payment results close this screen.
     */
    private static final int REQUEST_CODE_DELIVERY_METHOD = 6;
    private static final int REQUEST_CODE_PAYMENT_METHOD = 8;
    private static final int REQUEST_CODE_PAYMENT = 9;
    private static final int REQUEST_CODE_COUPON = 35;
    private static final int REQUEST_CODE_EDIT_ATTRIBUTE = 36;

    RecyclerView productPreviewRecyclerView;
    ActionButton actionBtn;
    TriangleImageView triangleBottom;
    OptionField promotionCodeOptionField;
    TextView promotionCodeTv;
    LinearLayout promotionCodeLayout;
    OptionField deliveryMethodOptionField;
    IconicsImageView pickUpCheckIv;
    TextView pickUpTv;
    LinearLayout pickUpOptionLayout;
    IconicsImageView shippingCheckIv;
    TextView shippingTv;
    LinearLayout shippingOptionLayout;
    IconicsImageView freightCollectCheckIv;
    TextView freightCollectTv;
    LinearLayout freightCollectLayout;
    IconicsImageView lockerCheckIv;
    TextView lockerTv;
    LinearLayout lockerOptionLayout;
    LinearLayout deliveryOptionLayout;
    LinearLayout deliveryMethodLayout;
    OptionField paymentMethodOptionField;
    TextView paymentMethodTv;
    LinearLayout paymentMethodLayout;
    OptionField infoOptionField;
    LinearLayout infoLayout;
    ScrollView bodyLayout;
    LinearLayout bottomLayout;
    TextView pickUpDetailTv;
    TextView shippingDetailTv;
    TextView lockerDetailTv;
    TextView freightCollectDetailTv;
    /**
     * The app's own RecyclerView type, not the androidx one; this screen only hides it.
     */
    com.velsavex.view.RecyclerView paymentPromotionTagRecyclerView;
    FormColumn nameFormColumn;
    FormColumn countryCodeFormColumn;
    FormColumn phoneFormColumn;
    FormColumn emailFormColumn;

    @State
    ProductInfoWrapper mProductInfoWrapper;

    /**
     * An unpaid order handed in under PRODUCT_ORDER is paid instead of creating a new one.
     */
    @State
    MobileRackProductOrderDto mProductOrder;

    @Inject
    ApiService apiService;

    @Inject
    CartManager cartManager;

    @Inject
    Gson gson;

    private FlexibleAdapter<IFlexible> adapter;

    /**
     * Kept so that a new preview request, or onDestroy, can cancel the one in flight.
     */
    private Subscription previewSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so that the order and the wrapper exist before the views and the
        // preview request use them.
        readIntentExtras();
        initViews();
        loadPreview();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops a late reply from rendering into this
        // finished screen.
        unsubscribe(previewSubscription);
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        // Without the extra, mProductOrder keeps its current value; checkout forces the delivery
        // step only while this is null.
        if (getIntent().getSerializableExtra("PRODUCT_ORDER") != null) {
            mProductOrder = (MobileRackProductOrderDto) getIntent().getSerializableExtra("PRODUCT_ORDER");
        }
        if (mProductInfoWrapper == null) {
            mProductInfoWrapper = new ProductInfoWrapper();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_product_preview2);
        ButterKnife.bind(this);
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);

        // The adapter starts empty, gets its rows from showPreview, and reports row clicks to this
        // activity's onItemClick.
        adapter = new FlexibleAdapter<>(null, this);
        productPreviewRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        productPreviewRecyclerView.setAdapter(adapter);
        productPreviewRecyclerView.setNestedScrollingEnabled(false);
        paymentPromotionTagRecyclerView.setVisibility(View.GONE);

        int productColor = ContextCompat.getColor(this, R.color.product);
        actionBtn.setCardBackgroundColor(productColor);
        actionBtn.setTextColor(PriceFormatter.getContrastColor(productColor));

        nameFormColumn.setInputPlaceHolder(getString(R.string.name));
        countryCodeFormColumn.setInputPlaceHolder(getString(R.string.country_code));
        countryCodeFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneFormColumn.setInputPlaceHolder(getString(R.string.phone));
        phoneFormColumn.setInputType(InputType.TYPE_CLASS_PHONE);
        emailFormColumn.setInputPlaceHolder(getString(R.string.email));
        emailFormColumn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        promotionCodeOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCouponPicker();
            }
        });
        deliveryMethodOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openDeliveryMethod();
            }
        });
        paymentMethodOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openPaymentMethod();
            }
        });
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                checkout();
            }
        });

        // The button stays disabled until showPreview has a preview to show.
        setActionEnabled(false);
    }

    /**
     * The server prices the cart with the chosen promotion code, coupons and payment type.
     */
    private void loadPreview() {
        // An empty cart closes the screen without sending a request.
        if (cartManager.getItemCount() == 0) {
            finish();
            return;
        }

        List<Object> previewAttributes = new ArrayList<>();
        // Each cart triple of detail, quantity and attributes becomes one entry, in cart order, of
        // the JSON array sent below.
        for (int i = 0; i < cartManager.getItemCount(); i++) {
            Triple<RackProductDetailDto, Integer, ArrayList<RackProductPreviewAttributeDto>> cartItem = cartManager.getItem(i);
            previewAttributes.add(PreviewAttributeFactory.create(cartItem.getLeft(), cartItem.getMiddle(), cartItem.getRight()));
        }
        // Null or empty id lists are sent as null rather than as an empty JSON array.
        String productIds = cartManager.productIds == null || cartManager.productIds.isEmpty() ? null : gson.toJson(cartManager.productIds);
        String couponInfoIds = cartManager.couponInfoIds == null || cartManager.couponInfoIds.isEmpty() ? null : gson.toJson(cartManager.couponInfoIds);
        PaymentTypeDto paymentType = mProductInfoWrapper.paymentType;

        // A request that is still pending is cancelled, so an older reply cannot overwrite a newer
        // preview.
        unsubscribe(previewSubscription);
        // The call runs on the io scheduler, and onSuccess runs on the main thread, where it
        // updates views.
        previewSubscription = apiService.previewRackProduct(gson.toJson(previewAttributes), null, null, false, cartManager.promotionCode,
                        productIds, couponInfoIds,
                        paymentType != null ? paymentType.getPaymentCode() : null,
                        paymentType != null ? paymentType.getCardType() : null,
                        ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductPreviewDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileRackProductPreviewDto> reply) {
                        // The preview is stored in the wrapper that every later screen opened from
                        // here receives.
                        mProductInfoWrapper.productPreview = reply.getPayload();
                        showPreview();
                    }
                });
    }

    private void showPreview() {
        MobileRackProductPreviewDto preview = mProductInfoWrapper.productPreview;
        // A null payload disables the button and leaves the previous rows on screen.
        if (preview == null) {
            setActionEnabled(false);
            return;
        }

        List<IFlexible> rows = new ArrayList<>();
        if (preview.getPreviewProductList() != null) {
            for (MobileRackProductPreviewItemDto previewItem : preview.getPreviewProductList()) {
                ListItem<MobileRackProductPreviewItemDto> row = new ListItem<>();
                row.setData(previewItem);
                row.setLayoutRes(R.layout.item_product_preview);
                row.setBinder(this);
                rows.add(row);
            }
        }
        // The rows are replaced on each render, so an edited or removed cart line disappears from
        // the list.
        adapter.updateDataSet(rows);

        showDeliveryMethod(preview.getRedeemGroup());
        showPaymentMethod();
        showContactInfo();

        // The button label shows the total charge price.
        actionBtn.setText(PriceFormatter.format(preview.getChargePrice()));
        setActionEnabled(true);
    }

    /**
     * Lists the delivery options the redeem group offers and marks the chosen one.
     */
    private void showDeliveryMethod(RedeemGroupDto redeemGroup) {
        // Without a redeem group the delivery section is hidden, and checkout skips the delivery
        // step.
        if (redeemGroup == null) {
            deliveryMethodLayout.setVisibility(View.GONE);
            return;
        }
        deliveryMethodLayout.setVisibility(View.VISIBLE);
        pickUpDetailTv.setText(redeemGroup.getPickUpMessage());
        shippingDetailTv.setText(redeemGroup.getDeliveryChargeMessage());
        lockerDetailTv.setText(redeemGroup.getLockerMessage());
        freightCollectDetailTv.setText(redeemGroup.getDeliveryChangeOnDeliveryMessage());

        // Boolean.TRUE.equals treats a null availability flag as unavailable.
        pickUpOptionLayout.setVisibility(Boolean.TRUE.equals(redeemGroup.getPickupAvailable()) ? View.VISIBLE : View.GONE);
        shippingOptionLayout.setVisibility(Boolean.TRUE.equals(redeemGroup.getDeliveryAvailable()) ? View.VISIBLE : View.GONE);
        lockerOptionLayout.setVisibility(Boolean.TRUE.equals(redeemGroup.getLockerAvailable()) ? View.VISIBLE : View.GONE);
        freightCollectLayout.setVisibility(Boolean.TRUE.equals(redeemGroup.getDeliveryChargeOnDeliveryAvailable()) ? View.VISIBLE : View.GONE);

        String deliveryType = mProductInfoWrapper.deliveryType;
        pickUpCheckIv.setVisibility(DeliveryType.PICK_UP.toString().equals(deliveryType) ? View.VISIBLE : View.INVISIBLE);
        // Both DELIVERY and CASH_ON_DELIVERY tick the shipping option.
        shippingCheckIv.setVisibility(DeliveryType.DELIVERY.toString().equals(deliveryType) || DeliveryType.CASH_ON_DELIVERY.toString().equals(deliveryType) ? View.VISIBLE : View.INVISIBLE);
        lockerCheckIv.setVisibility(DeliveryType.LOCKER.toString().equals(deliveryType) ? View.VISIBLE : View.INVISIBLE);
        freightCollectCheckIv.setVisibility(DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(deliveryType) ? View.VISIBLE : View.INVISIBLE);
        deliveryOptionLayout.setVisibility(deliveryType != null ? View.VISIBLE : View.GONE);
        // Shows the saved delivery address, which is null until a delivery step has filled it.
        deliveryMethodOptionField.setOption(mProductInfoWrapper.deliveryAddress);
    }

    private void showPaymentMethod() {
        // Only showPreview calls this, after its null check, so the preview is non-null here. A
        // charge of 0 or 0.00, like a null charge, hides the payment row.
        boolean needsPayment = mProductInfoWrapper.productPreview.getChargePrice() != null
                && BigDecimal.ZERO.compareTo(mProductInfoWrapper.productPreview.getChargePrice()) != 0;
        paymentMethodLayout.setVisibility(needsPayment ? View.VISIBLE : View.GONE);
        paymentMethodTv.setText(mProductInfoWrapper.paymentType != null ? mProductInfoWrapper.paymentType.getName() : null);
    }

    /**
     * The contact columns the product group asks for, filled from the wrapper.
     */
    private void showContactInfo() {
        MobileRackProductGroupConfigDto groupConfig = cartManager.getProductGroupConfig();
        // Unlike ProductFormActivity, a null group config here hides every contact column, and
        // infoLayout with them.
        boolean hasName = groupConfig != null && groupConfig.getHasContactPerson();
        boolean hasMobile = groupConfig != null && groupConfig.getHasMobileNumber();
        boolean hasEmail = groupConfig != null && groupConfig.getHasEmail();

        nameFormColumn.setVisibility(hasName ? View.VISIBLE : View.GONE);
        countryCodeFormColumn.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        phoneFormColumn.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        emailFormColumn.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
        infoLayout.setVisibility(hasName || hasMobile || hasEmail ? View.VISIBLE : View.GONE);

        // A null wrapper field keeps the text the column already shows.
        if (mProductInfoWrapper.name != null) nameFormColumn.setInputText(mProductInfoWrapper.name);
        if (mProductInfoWrapper.countryCode != null) countryCodeFormColumn.setInputText(mProductInfoWrapper.countryCode);
        if (mProductInfoWrapper.mobile != null) phoneFormColumn.setInputText(mProductInfoWrapper.mobile);
        if (mProductInfoWrapper.email != null) emailFormColumn.setInputText(mProductInfoWrapper.email);
    }

    /**
     * Copies the visible contact columns into the wrapper; false while one of them is invalid.
     */
    private boolean saveContactInfo() {
        boolean valid = true;
        // There is no early exit: each visible column is validated even after one has failed.
        for (FormColumn column : new FormColumn[]{nameFormColumn, countryCodeFormColumn, phoneFormColumn, emailFormColumn}) {
            if (column.getVisibility() == View.VISIBLE && !column.validate(true)) {
                valid = false;
            }
        }
        // Nothing is saved unless every visible column passes, so a failed attempt leaves the
        // wrapper as it was.
        if (valid) {
            mProductInfoWrapper.name = textOf(nameFormColumn);
            mProductInfoWrapper.countryCode = textOf(countryCodeFormColumn);
            mProductInfoWrapper.mobile = textOf(phoneFormColumn);
            mProductInfoWrapper.email = textOf(emailFormColumn);
        }
        return valid;
    }

    private static String textOf(FormColumn column) {
        // Hidden columns and empty input both give null. For example, with the email column
        // hidden, saving clears the wrapper's email.
        return column.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(column.getInputText()) ? column.getInputText() : null;
    }

    /**
     * Goes on to the next missing step: delivery method, payment method, then payment.
     */
    private void checkout() {
        MobileRackProductPreviewDto preview = mProductInfoWrapper.productPreview;
        // The contact details are saved on every pass, including the re-entry from
        // onActivityResult.
        if (preview == null || !saveContactInfo()) {
            return;
        }

        // The delivery step is forced only for a new order whose preview has a redeem group and no
        // delivery type yet; an order handed in skips it.
        if (mProductOrder == null && mProductInfoWrapper.deliveryType == null && preview.getRedeemGroup() != null) {
            openDeliveryMethod();
            return;
        }

        // Unlike showPaymentMethod, a null charge counts as free here.
        boolean free = preview.getChargePrice() == null || BigDecimal.ZERO.compareTo(preview.getChargePrice()) == 0;
        boolean cashOnDelivery = DeliveryType.CASH_ON_DELIVERY.toString().equals(mProductInfoWrapper.deliveryType);
        // Example: a charge of 120 with DELIVERY and no payment type opens the payment method
        // screen, while the same charge with CASH_ON_DELIVERY goes straight on to payment.
        if (!free && !cashOnDelivery && mProductInfoWrapper.paymentType == null) {
            openPaymentMethod();
            return;
        }

        PaymentTypeDto paymentType = mProductInfoWrapper.paymentType;
        // Free and cash-on-delivery orders get a new payment type that carries only a code,
        // replacing any chosen type. NONE is used when both conditions hold.
        if (free || cashOnDelivery) {
            paymentType = new PaymentTypeDto();
            paymentType.setPaymentCode((free ? PaymentCode.NONE : PaymentCode.CASH_ON_DELIVERY).toString());
        }

        // This is the same screen that openPaymentMethod opens, but here it gets
        // REQUEST_CODE_PAYMENT and the PRODUCT_ORDER and PAYMENT_TYPE extras.
        Intent intent = new Intent(this, ProductPaymentMethodActivity.class);
        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
        intent.putExtra("PRODUCT_ORDER", mProductOrder);
        intent.putExtra("PAYMENT_TYPE", paymentType);
        startActivityForResultWithTransition(intent, REQUEST_CODE_PAYMENT, R.anim.fade_up_in, R.anim.hold);
    }

    private void openDeliveryMethod() {
        // Without a loaded preview, taps on the option fields are ignored.
        if (mProductInfoWrapper.productPreview == null) {
            return;
        }
        Intent intent = new Intent(this, ProductDeliveryMethodActivity.class);
        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
        startActivityForResultWithTransition(intent, REQUEST_CODE_DELIVERY_METHOD, R.anim.fade_up_in, R.anim.hold);
    }

    private void openPaymentMethod() {
        if (mProductInfoWrapper.productPreview == null) {
            return;
        }
        Intent intent = new Intent(this, ProductPaymentMethodActivity.class);
        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
        startActivityForResultWithTransition(intent, REQUEST_CODE_PAYMENT_METHOD, R.anim.fade_up_in, R.anim.hold);
    }

    private void openCouponPicker() {
        if (mProductInfoWrapper.productPreview == null) {
            return;
        }
        Intent intent = new Intent(this, ProductCouponPickerActivity.class);
        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
        startActivityForResultWithTransition(intent, REQUEST_CODE_COUPON, R.anim.fade_up_in, R.anim.hold);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Delivery and payment method results share one branch.
            case REQUEST_CODE_DELIVERY_METHOD:
            case REQUEST_CODE_PAYMENT_METHOD:
                if (resultCode == RESULT_OK) {
                    // The steps filled the shared wrapper; the checkout goes on from there.
                    showPreview();
                    checkout();
                } else if (resultCode == -3 || resultCode == -4) {
                    setResult(resultCode);
                    finish();
                }
                break;
            case REQUEST_CODE_PAYMENT:
                // After payment, OK and the two other codes all close this screen with the same
                // code but no data.
                if (resultCode == RESULT_OK || resultCode == -3 || resultCode == -4) {
                    setResult(resultCode);
                    finish();
                }
                break;
            case REQUEST_CODE_COUPON:
                if (resultCode == RESULT_OK && data != null) {
                    // Missing extras set these cart fields to null, and loadPreview then sends
                    // them as null.
                    cartManager.promotionCode = data.getStringExtra("RESULT_EXTRA_PROMOTION_CODE");
                    cartManager.productIds = (ArrayList<String>) data.getSerializableExtra("RESULT_EXTRA_PRODUCT_ID_LIST");
                    cartManager.couponInfoIds = (ArrayList<String>) data.getSerializableExtra("RESULT_EXTRA_ECOUPON_INFO_ID_LIST");
                    // Titles are ordered as products, then coupons, then the promotion code; for
                    // example, coupon "Gift" with code "ABC" shows "Gift, ABC".
                    List<String> titles = new ArrayList<>();
                    addAll(titles, (ArrayList<String>) data.getSerializableExtra("RESULT_EXTRA_PRODUCT_TITLE_LIST"));
                    addAll(titles, (ArrayList<String>) data.getSerializableExtra("RESULT_EXTRA_ECOUPON_TITLE_LIST"));
                    if (cartManager.promotionCode != null) {
                        titles.add(cartManager.promotionCode);
                    }
                    promotionCodeTv.setText(TextUtils.join(", ", titles));
                    promotionCodeLayout.setVisibility(titles.isEmpty() ? View.GONE : View.VISIBLE);

                    // A preview returned by the picker is shown directly; without one, the cart is
                    // priced again.
                    MobileRackProductPreviewDto preview = (MobileRackProductPreviewDto) data.getSerializableExtra("RESULT_EXTRA_PRODUCT_PREVIEW");
                    if (preview != null) {
                        mProductInfoWrapper.productPreview = preview;
                        showPreview();
                    } else {
                        loadPreview();
                    }
                }
                break;
            // Any result code, a cancel included, reprices the cart, and an empty cart then closes
            // this screen through loadPreview.
            case REQUEST_CODE_EDIT_ATTRIBUTE:
                // The cart line may have been changed or deleted.
                loadPreview();
                break;
            default:
                break;
        }
    }

    private static void addAll(List<String> target, List<String> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    private void setActionEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // The disabled alpha is read from a string resource and parsed as a float.
        actionBtn.setAlpha(enabled ? 1f : Float.valueOf(getString(R.string.disable_alpha)));
    }

    /**
     * A cart line opens its attribute form for editing; the preview rows follow the cart's order.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        // Positions outside the cart's range return false and open nothing.
        if (position < 0 || position >= cartManager.getItemCount()) {
            return false;
        }
        Triple<RackProductDetailDto, Integer, ArrayList<RackProductPreviewAttributeDto>> cartItem = cartManager.getItem(position);
        Intent intent = new Intent(this, ProductAttributeActivity.class);
        intent.setAction("ACTION_EDIT_ATTRIBUTE");
        intent.putExtra("PRODUCT_DETAIL", cartItem.getLeft());
        // The Integer quantity is unboxed, so the extra is stored as an int.
        intent.putExtra("PRODUCT_QUANTITY", (int) cartItem.getMiddle());
        // INDEX tells the attribute screen which cart line to edit; its result leads to repricing
        // under REQUEST_CODE_EDIT_ATTRIBUTE.
        intent.putExtra("INDEX", position);
        intent.putExtra("ATTRIBUTE_LIST", cartItem.getRight());
        startActivityForResult(intent, REQUEST_CODE_EDIT_ATTRIBUTE);
        return true;
    }

    @Override
    public void bindViewHolder(ListItem<MobileRackProductPreviewItemDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        MobileRackProductPreviewItemDto previewItem = item.getData();
        TextView nameTv = holder.itemView.findViewById(R.id.product_name_tv);
        TextView quantityTv = holder.itemView.findViewById(R.id.product_quantity_tv);
        TextView priceTv = holder.itemView.findViewById(R.id.product_price_tv);
        TextView attributeTv = holder.itemView.findViewById(R.id.product_attribute_tv);

        nameTv.setText(previewItem.getProductName());
        // Example: a quantity of 2 shows "x2".
        quantityTv.setText(String.format("x%d", previewItem.getQuantity()));
        priceTv.setText(PriceFormatter.format(previewItem.getSubtotal()));

        List<String> lines = new ArrayList<>();
        if (previewItem.getAttributeList() != null) {
            for (RackProductPreviewAttributeDto attribute : previewItem.getAttributeList()) {
                // Each attribute becomes "name: v1, v2", and a null value list gives "name: ".
                lines.add(String.format("%s: %s", attribute.getAttributeName(), attribute.getAttributeValue() != null ? TextUtils.join(", ", attribute.getAttributeValue()) : ""));
            }
        }
        // The server's error messages for the line follow the attribute lines in the same text
        // view.
        if (previewItem.getErrorMessageList() != null) {
            lines.addAll(previewItem.getErrorMessageList());
        }
        attributeTv.setText(TextUtils.join("\n", lines));
        // With no attributes and no errors, the text view is hidden.
        attributeTv.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * There is nothing to release, since binding only sets text and visibility.
     */
    @Override
    public void unbindViewHolder(ListItem<MobileRackProductPreviewItemDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }
}
