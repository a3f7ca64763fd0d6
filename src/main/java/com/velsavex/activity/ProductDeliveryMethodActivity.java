/*
 * Lets the user choose how a product is delivered, then opens the next screen in the purchase flow
 * for that choice. onCreate reads the product info wrapper from the intent, inflates and binds the
 * views, and then shows only the options that the product's redeem group allows. Tapping an option
 * writes its delivery type string into the shared wrapper and re-tints the check icons. The next
 * button picks a follow-up activity from that type, and for pick-up also from the product group
 * config and the charge price. Child results decide whether this screen closes and passes the
 * result back.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.velsavex.util.CartManager;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.dto.RedeemGroupDto;
import com.welrorex.share.dto.mobile.MobileRackProductGroupConfigDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;

import java.util.Optional;

import icepick.State;

import java.math.BigDecimal;

import javax.inject.Inject;

public class ProductDeliveryMethodActivity extends VelsavexActivity {

    /**
     * View fields are assigned by ProductDeliveryMethodActivity_ViewBinding when ButterKnife.bind
     * runs in initViews, and stay null before that.
     */
    TextView titleTv;
    LinearLayout headerLayout;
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
    ActionButton nextBtn;
    LinearLayout bottomLayout;
    CardView rootLayout;

    /**
     * Shared state of the screen: option taps write deliveryType into it, and the next button
     * passes it on to every follow-up screen; the Icepick class saves it across recreation.
     */
    @State
    ProductInfoWrapper mProductInfoWrapper;

    /**
     * Filled by injectDependencies and read only by the next button, to get the product group
     * config.
     */
    @Inject
    CartManager productConfigRepository;

    /**
     * Compares the wrapper's deliveryType string with each enum's toString and tints the one
     * matching icon in the product colour, the rest grey. Example: with "LOCKER" stored, only
     * lockerCheckIv turns product-coloured and next is enabled.
     */
    private void updateDeliveryTypeSelection() {
        pickUpCheckIv.setColorFilter(DeliveryType.PICK_UP.toString().equals(mProductInfoWrapper.deliveryType) ?
                ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        shippingCheckIv.setColorFilter(DeliveryType.DELIVERY.toString().equals(mProductInfoWrapper.deliveryType) ?
                ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        freightCollectCheckIv.setColorFilter(DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mProductInfoWrapper.deliveryType) ?
                ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        lockerCheckIv.setColorFilter(DeliveryType.LOCKER.toString().equals(mProductInfoWrapper.deliveryType) ?
                ContextCompat.getColor(getContext(), R.color.product) : ContextCompat.getColor(getContext(), R.color.grey_light));
        // Next is enabled only once some delivery type is set, so a null type leaves it disabled
        // at half opacity.
        setNextButtonEnabled(Optional.ofNullable(mProductInfoWrapper)
                .map(p->p.deliveryType != null)
                .orElse(false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code, not the request code, so every child screen's result is
        // handled the same way.
        switch (resultCode) {
            // Codes -4 and -3 are passed on to the caller together with the child's data, and the
            // screen closes.
            case -4:
            case -3:
                setResult(resultCode, data);
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();
                break;
            // A successful child closes this screen too, and reports RESULT_OK without forwarding
            // the child's data.
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK);
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();
                break;
            // Any other code, RESULT_CANCELED included, keeps this screen open so the user can
            // pick again.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wrapper has to be read before the views are bound, because bindDeliveryOptions reads
        // it to fill the texts and visibility.
        readIntentExtras();
        initViews();

        // Runs after initViews, because it writes to the bound option views.
        bindDeliveryOptions();
    }

    private void bindDeliveryOptions() {

        // The option messages are read from the redeem group when one is present.
        RedeemGroupDto redeemGroupDto = Optional.ofNullable(mProductInfoWrapper)
                .map(p->p.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .orElse(null);

        // Without a redeem group, the option texts keep the layout's defaults.
        if (redeemGroupDto != null) {
            pickUpTv.setText(redeemGroupDto.getPickUpMessage());
            shippingTv.setText(redeemGroupDto.getDeliveryChargeMessage());
            lockerTv.setText(redeemGroupDto.getLockerMessage());
            freightCollectTv.setText(redeemGroupDto.getDeliveryChangeOnDeliveryMessage());
        }

        // Each flag is false when the wrapper, preview, redeem group or the flag itself is null,
        // since an empty Optional falls back to false.
        boolean isPickUpAvailable = Optional.ofNullable(mProductInfoWrapper)
                .map(p->p.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .map(RedeemGroupDto::getPickupAvailable)
                .orElse(false);
        boolean isDeliveryAvailable = Optional.ofNullable(mProductInfoWrapper)
                .map(p->p.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .map(RedeemGroupDto::getDeliveryAvailable)
                .orElse(false);
        boolean isLockerAvailable = Optional.ofNullable(mProductInfoWrapper)
                .map(p->p.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .map(RedeemGroupDto::getLockerAvailable)
                .orElse(false);
        boolean isFreightCollectAvailable = Optional.ofNullable(mProductInfoWrapper)
                .map(p->p.productPreview)
                .map(MobileRackProductPreviewDto::getRedeemGroup)
                .map(RedeemGroupDto::getDeliveryChargeOnDeliveryAvailable)
                .orElse(false);

        pickUpOptionLayout.setVisibility(isPickUpAvailable ? View.VISIBLE : View.GONE);
        shippingOptionLayout.setVisibility(isDeliveryAvailable ? View.VISIBLE : View.GONE);
        lockerOptionLayout.setVisibility(isLockerAvailable ? View.VISIBLE : View.GONE);
        freightCollectLayout.setVisibility(isFreightCollectAvailable ? View.VISIBLE : View.GONE);

        // The whole option block is hidden when no option is available. Example: only locker true,
        // so only lockerOptionLayout shows and the block stays visible.
        deliveryOptionLayout.setVisibility(isPickUpAvailable || isDeliveryAvailable || isLockerAvailable ||
                 isFreightCollectAvailable ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // The extra is a SerializableHolder that wraps the wrapper. When the intent or the extra
        // is missing, the chain is empty and the field keeps the value it already holds.
        mProductInfoWrapper = Optional.ofNullable(getIntent())
                .map(p->(SerializableWrapper.SerializableHolder) p.getSerializableExtra("PRODUCT_INFO_WRAPPER"))
                .map(p->(ProductInfoWrapper)p.getValue())
                .orElse(mProductInfoWrapper);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout has to be set before ButterKnife.bind, or the required view lookups fail.
        setContentView(R.layout.activity_product_delivery_method);
        ButterKnife.bind(this);

        // Each option tap only records its type and refreshes the icons; navigation waits for the
        // next button.
        pickUpOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mProductInfoWrapper.deliveryType = DeliveryType.PICK_UP.toString();
                updateDeliveryTypeSelection();
            }
        });
        shippingOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mProductInfoWrapper.deliveryType = DeliveryType.DELIVERY.toString();
                updateDeliveryTypeSelection();
            }
        });
        lockerOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mProductInfoWrapper.deliveryType = DeliveryType.LOCKER.toString();
                updateDeliveryTypeSelection();
            }
        });
        freightCollectLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mProductInfoWrapper.deliveryType = DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString();
                updateDeliveryTypeSelection();
            }
        });

        nextBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {

                // Without a product preview or a chosen type there is nothing to route on, so the
                // tap is ignored.
                if (mProductInfoWrapper.productPreview == null || mProductInfoWrapper.deliveryType == null ) {
                    return;
                }

                MobileRackProductGroupConfigDto productGroupConfigDto = Optional.ofNullable(productConfigRepository)
                        .map(CartManager::getProductGroupConfig)
                        .orElse(null);


                // Pick-up has three routes: a contact form when the config asks for any contact
                // field, then a free screen when nothing is charged, otherwise payment.
                if (DeliveryType.PICK_UP.toString().equals(mProductInfoWrapper.deliveryType)) {

                    // A null config (no repository or no config) skips the form route and goes
                    // straight to the price check.
                    if (productGroupConfigDto != null &&
                            (productGroupConfigDto.getHasContactPerson() ||
                                    productGroupConfigDto.getHasMobileNumber() ||
                                    productGroupConfigDto.getHasEmail())) {
                        // 设置表单
                        Intent intent = new Intent(ProductDeliveryMethodActivity.this, ProductFormActivity.class);
                        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
                        startActivityForResult(intent, 5);
                    } else if (BigDecimal.ZERO.compareTo(mProductInfoWrapper.productPreview.getChargePrice()) == 0) {

                        // 无需付款
                        Intent intent = new Intent(ProductDeliveryMethodActivity.this, ProductFreeOfPaymentActivity.class);
                        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
                        intent.putExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.product));
                        startActivityForResult(intent, 48);
                    } else {

                        // 付款
                        Intent intent = new Intent(ProductDeliveryMethodActivity.this, ProductPaymentMethodActivity.class);
                        intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
                        startActivityForResult(intent, 8);
                    }

                } else if (DeliveryType.DELIVERY.toString().equals(mProductInfoWrapper.deliveryType) ||
                        DeliveryType.CASH_ON_DELIVERY.toString().equals(mProductInfoWrapper.deliveryType)) {

                    // 设置快递表单
                    Intent intent = new Intent(ProductDeliveryMethodActivity.this, ProductShippingFormActivity.class);
                    intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
                    startActivityForResult(intent, 61);

                } else if (DeliveryType.LOCKER.toString().equals(mProductInfoWrapper.deliveryType)) {

                    Intent intent = new Intent(ProductDeliveryMethodActivity.this, ProductLockerFormActivity.class);
                    intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
                    startActivityForResult(intent, 62);

                } else if (DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(mProductInfoWrapper.deliveryType)) {

                    Intent intent = new Intent(ProductDeliveryMethodActivity.this, ProductShippingFormActivity.class);
                    intent.putExtra("PRODUCT_INFO_WRAPPER", SerializableWrapper.wrap(mProductInfoWrapper));
                    startActivityForResult(intent, 63);
                }

            }
        });


    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject field productConfigRepository from the application's component.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * A disabled button is also drawn at half opacity, so that its state can be seen.
     */
    protected void setNextButtonEnabled(boolean enable) {
        nextBtn.setEnabled(enable);
        nextBtn.setAlpha(enable ? 1.0F : 0.5F);
    }
}
