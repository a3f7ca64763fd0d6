/*
 * Keeps one order wrapper as the shared state of the takeaway preview. onCreate loads the wrapper
 * from the intent or saved state and binds the views, then either shows a placed order read-only
 * or asks the server to price the basket. Toggling delivery or returning with an address writes
 * into the wrapper and calls submitOrder again, and the reply is stored back and redrawn by
 * showTakeawayPreview. The coupon picker returns its own priced preview instead. Child screens get
 * the wrapper as an extra and report back by request codes 12, 13 and 9.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.LocationSearch;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileTakeawayItemDto;
import com.welrorex.share.dto.mobile.MobileTakeawayPreviewDto;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Order preview of a takeaway basket: the server prices the basket (with the chosen coupons and
 * delivery address), the user picks pick-up or delivery, coupons and an address, and goes on to the
 * order form and payment. Opened with a wrapper that holds only a placed takeaway, it shows that
 * order read-only.
 */
public class TakeawayOrderActivity extends VelsavexActivity {

    /**
     * These fields are filled by ButterKnife.bind in initViews, and none of them may be used
     * before that call.
     */
    RecyclerView takeawayOrderPreviewRecyclerView;

    ActionButton couponBtn;

    ActionButton actionBtn;

    TextView takeawayOrderTotalPriceTv;

    FrameLayout restInfoHeaderLayout;

    RelativeLayout titleLayout;

    LinearLayout headerLayout;

    View divider;

    ConstraintLayout deliveryOptionLayout;

    TextView deliveryChargeTv;

    TextView deliveryProviderTv;

    IconicsImageView deliveryCheckIcon;

    IconicsImageView deliveryIconIv;

    ActionButton deliveryAddAddressBtn;

    TextView deliveryDescriptionTv;

    LinearLayout deliveryFillOptionLayout;

    OptionField deliveryFillOptionField;

    TextView deliveryFillAddressTv;

    ActionButton deliveryFillModifyAddressBtn;

    TextView deliveryFillTimeTv;

    /**
     * Injected through the app component in injectDependencies; submitOrder needs both apiService
     * and gson.
     */
    @Inject
    ApiService apiService;

    @Inject
    Gson gson;

    /**
     * The Icepick handler saves and restores it across recreation. initWrapper replaces it
     * whenever the intent carries a wrapper.
     */
    @State
    TakeawayInfoWrapper mTakeawayInfoWrapper;

    /**
     * The pending or running preview request. submitOrder and onDestroy unsubscribe it first, so
     * only the latest request can deliver a reply.
     */
    protected Subscription subscription;

    /**
     * A single adapter serves both the priced preview and the placed-order view.
     */
    private final PreviewItemAdapter previewItemAdapter = new PreviewItemAdapter();

    /**
     * Every screen of the takeaway flow closes when the flow is closed or finished.
     */
    private final BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        registerReceiver(closeAllReceiver, new IntentFilter("takeaway_close_all"));

        // initWrapper must run before initViews, which reads the wrapper's restaurant, menu and
        // delivery state.
        initWrapper();
        initViews();

        // The choice is made once per creation, so a placed order never sends a preview request.
        if (isPlacedOrder()) {
            showPlacedOrder();
        } else {
            renderOrder();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending preview request so its reply can't reach the views of a finished screen.
        unsubscribe(subscription);
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Reads the wrapper from EXTRA_APPOINTMENT_INFO_WRAPPER; without one the restored wrapper (or a
     * new one holding the RESTAURANT extra) is used.
     */
    protected void initWrapper() {
        // Unlike the form, a missing restaurant is taken from the RESTAURANT extra and stored in
        // the wrapper, so it travels with the wrapper to the child screens.
        mTakeawayInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (TakeawayInfoWrapper) holder.getValue())
                .orElse(mTakeawayInfoWrapper);
        if (mTakeawayInfoWrapper == null) {
            mTakeawayInfoWrapper = new TakeawayInfoWrapper();
        }
        if (mTakeawayInfoWrapper.restaurant == null) {
            mTakeawayInfoWrapper.restaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
        }
    }

    @Override
    protected void initViews() {
        // The content view must be set before ButterKnife.bind, which finds the fields in it.
        setContentView(R.layout.activity_takeaway_order);
        ButterKnife.bind(this);

        takeawayOrderPreviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        takeawayOrderPreviewRecyclerView.setAdapter(previewItemAdapter);

        int themeColor = getThemeColor();
        titleLayout.setBackgroundColor(themeColor);
        actionBtn.setCardBackgroundColor(themeColor);
        actionBtn.setTextColor(PriceFormatter.getContrastColor(themeColor));
        couponBtn.setTextColor(themeColor);
        // The button starts disabled. showTakeawayPreview enables it once a preview with a
        // non-empty basket is shown.
        setActionEnabled(false);

        MobileRestaurantDto restaurant = mTakeawayInfoWrapper.restaurant;
        if (restaurant != null) {
            // For a placed order, showPlacedOrder later overwrites this header with the takeaway's
            // own restaurant details.
            showRestaurantInfo(restaurant.getName(), restaurant.getAddress(), restaurant.getImageUrl());
        }

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                onActionClicked();
            }
        });
        couponBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                openCouponPicker();
            }
        });
        deliveryOptionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The whole option row toggles delivery. setDelivery keeps it off when the menu
                // has no delivery.
                setDelivery(!mTakeawayInfoWrapper.isDelivery);
            }
        });
        SafeClickListener addressClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                openDeliveryAddress();
            }
        };
        // Adding an address and changing it open the same screen.
        deliveryAddAddressBtn.setOnClickListener(addressClickListener);
        deliveryFillModifyAddressBtn.setOnClickListener(addressClickListener);

        // Draws the delivery block from the wrapper as loaded. For example, a restored delivery
        // order that has an address shows the filled block at once.
        updateDeliveryViews();
    }

    @ColorInt
    protected int getThemeColor() {
        // Protected, so a subclass can supply another color. The same value is also passed to the
        // coupon picker.
        return getAppResources().getColor(R.color.takeaway_dark);
    }

    /**
     * A wrapper that holds a placed takeaway and no menu comes from the ticket screen: its order is
     * shown as it was placed.
     */
    private boolean isPlacedOrder() {
        // Example: when takeaway is set and both menus are null, the order counts as placed. A
        // basket still being ordered has a menu, so it goes to renderOrder instead.
        return mTakeawayInfoWrapper.takeaway != null && mTakeawayInfoWrapper.takeawayMenu == null && mTakeawayInfoWrapper.preorderMenu == null;
    }

    /**
     * The list is built from the stored takeaway, not from a server preview. Each item becomes a
     * MenuSelectedItemDto with only its name, quantity and price set; no set or modifier choices
     * are copied.
     */
    private void showPlacedOrder() {
        setTitle(R.string.takeaway_order_detail);
        showRestaurantInfo(mTakeawayInfoWrapper.takeaway.getRestName(), mTakeawayInfoWrapper.takeaway.getRestAddress(), mTakeawayInfoWrapper.takeaway.getRestImageUrl());
        couponBtn.setVisibility(View.GONE);
        actionBtn.setVisibility(View.GONE);
        deliveryOptionLayout.setVisibility(View.GONE);
        deliveryFillOptionLayout.setVisibility(View.GONE);

        List<String> extraLines = new ArrayList<>();
        // The extra lines come in this order: address (delivery only), delivery charge, coupon
        // title. Each is added only when present.
        if (mTakeawayInfoWrapper.takeaway.isDelivery() && !TextUtils.isEmpty(mTakeawayInfoWrapper.takeaway.getDeliveryAddress())) {
            extraLines.add(mTakeawayInfoWrapper.takeaway.getDeliveryAddress());
        }
        if (mTakeawayInfoWrapper.takeaway.getDeliveryCharge() != null) {
            extraLines.add(String.format("%s %s", getString(R.string.takeaway_delivery_charge), PriceFormatter.format(mTakeawayInfoWrapper.takeaway.getDeliveryCharge())));
        }
        if (!TextUtils.isEmpty(mTakeawayInfoWrapper.takeaway.getEcouponTitle())) {
            extraLines.add(mTakeawayInfoWrapper.takeaway.getEcouponTitle());
        }
        // A null item list leaves the items empty, so only the extra lines are shown.
        List<MenuSelectedItemDto> selectedItems = new ArrayList<>();
        if (mTakeawayInfoWrapper.takeaway.getItemList() != null) {
            for (MobileTakeawayItemDto takeawayItem : mTakeawayInfoWrapper.takeaway.getItemList()) {
                MenuSelectedItemDto item = new MenuSelectedItemDto();
                item.setItemName(takeawayItem.getItemName());
                item.setQuantity(takeawayItem.getQuantity());
                item.setPrice(takeawayItem.getPrice());
                selectedItems.add(item);
            }
        }
        showPreviewItems(selectedItems, extraLines);
        setTotalPrice(PriceFormatter.format(mTakeawayInfoWrapper.takeaway.getTotalPrice()));
    }

    /**
     * Prices the basket on the server and shows the reply.
     */
    protected void renderOrder() {
        submitOrder(null);
    }

    /**
     * Requests the preview of the basket 300 ms after the last call (earlier pending requests are
     * dropped); the preview is shown, and the reply also goes to sub when one is given.
     */
    public void submitOrder(@Nullable ApiSubscriber sub) {
        // For example, a delivery toggle at 0 ms and an address result at 200 ms cancel the first
        // request, and one request goes out at 500 ms.
        unsubscribe(subscription);
        // Without a menu, as for a placed order, there is nothing to price, but the earlier
        // request has still been cancelled.
        if (mTakeawayInfoWrapper.takeawayMenu == null) return;

        String restUrlId = mTakeawayInfoWrapper.takeawayMenu.getRestUrlId();
        String takeawayType = mTakeawayInfoWrapper.takeawayType;
        String menuCode = mTakeawayInfoWrapper.takeawayMenu.getMenuCode();
        // Most request values are captured now, so a change made during the 300 ms wait needs its
        // own submitOrder call. promotionCode is the exception: it is read when the timer fires.
        String basketJson = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());
        // Empty id lists are sent as null instead of the JSON "[]".
        String productIdsJson = mTakeawayInfoWrapper.productIdList.isEmpty() ? null : gson.toJson(mTakeawayInfoWrapper.productIdList);
        String ecouponIdsJson = mTakeawayInfoWrapper.ecouponInfoIdList.isEmpty() ? null : gson.toJson(mTakeawayInfoWrapper.ecouponInfoIdList);

        // The address goes along only for a delivery order that has one.
        LocationSearch deliveryAddress = mTakeawayInfoWrapper.isDelivery ? mTakeawayInfoWrapper.deliveryAddress : null;
        Double latitude = deliveryAddress != null ? deliveryAddress.getLatitude() : null;
        Double longitude = deliveryAddress != null ? deliveryAddress.getLongitude() : null;
        String address = deliveryAddress != null ? deliveryAddress.toString() : null;

        // The button is disabled while the request is pending, so the user can't move on with a
        // stale price. Only the success path enables it again, through showTakeawayPreview.
        setActionEnabled(false);
        // Replies are delivered on the main thread, where the views are updated.
        subscription = Observable.timer(300, TimeUnit.MILLISECONDS)
                .flatMap(tick -> apiService.getTakeawayPreview(restUrlId, takeawayType, menuCode, basketJson, mTakeawayInfoWrapper.promotionCode,
                        productIdsJson, ecouponIdsJson, latitude, longitude, address, ListUtils.getDeviceId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayPreviewDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileTakeawayPreviewDto> data) {
                        showTakeawayPreview(data.getPayload());
                        if (sub != null) sub.onSuccess(data);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MobileTakeawayPreviewDto> data, int code) {
                        // The boolean is passed straight through from sub, and false is returned
                        // when no sub is given.
                        return sub != null && sub.onFailure(data, code);
                    }
                });
    }

    private void showTakeawayPreview(MobileTakeawayPreviewDto preview) {
        // The preview is stored even when null. That clears the old one, so onActionClicked won't
        // move on.
        mTakeawayInfoWrapper.takeawayPreview = preview;
        if (preview == null) return;

        // The basket is updated from the server's pricing before its rows and its emptiness are
        // read below.
        mTakeawayInfoWrapper.menuBasket.updateByPreview(preview);

        List<String> extraLines = new ArrayList<>();
        // Only a promotion code appears as an extra line here; coupon titles appear only for a
        // placed order.
        if (!TextUtils.isEmpty(mTakeawayInfoWrapper.promotionCode)) {
            extraLines.add(mTakeawayInfoWrapper.promotionCode);
        }
        showPreviewItems(preview.getSelectedItemList(), extraLines);

        String totalPrice = PriceFormatter.format(preview.getTotalPrice());
        setTotalPrice(totalPrice);
        // The button text is the "next" label, a space, and the formatted total.
        setActionText(String.format("%s %s", getString(R.string.next), totalPrice));
        // An emptied basket keeps the button disabled, even with a valid preview.
        setActionEnabled(!mTakeawayInfoWrapper.menuBasket.isEmpty());
    }

    /**
     * A delivery order needs an address before the order form; otherwise the form opens.
     */
    protected void onActionClicked() {
        // Clicks are ignored until a preview has arrived.
        if (mTakeawayInfoWrapper.takeawayPreview == null) return;
        if (mTakeawayInfoWrapper.isDelivery && mTakeawayInfoWrapper.deliveryAddress == null) {
            openDeliveryAddress();
        } else {
            openOrderForm();
        }
    }

    /**
     * Opens the contact and pick-up time form, which goes on to payment.
     */
    public void openOrderForm() {
        Intent intent = new Intent(this, TakeawayFormActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
        intent.putExtra("RESTAURANT", mTakeawayInfoWrapper.restaurant);
        // Request 9. A RESULT_OK, -3 or -4 result finishes this screen too.
        startActivityForResult(intent, 9);
    }

    protected void openCouponPicker() {
        Intent intent = new Intent(this, TakeawayCouponPickerActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
        intent.putExtra("RESTAURANT", mTakeawayInfoWrapper.restaurant);
        intent.putExtra("THEME_COLOR", getThemeColor());
        // Request 12. The picker returns the chosen ids, the promotion code and its own priced
        // preview.
        startActivityForResult(intent, 12);
    }

    protected void openDeliveryAddress() {
        Intent intent = new Intent(this, TakeawayDeliveryAddressActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
        intent.putExtra("RESTAURANT", mTakeawayInfoWrapper.restaurant);
        // Request 13. A returned address turns delivery on. Leaving without one falls back to
        // pick-up only when no address was set before.
        startActivityForResult(intent, 13);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            // The picker already priced the basket with the chosen coupons.
            mTakeawayInfoWrapper.productIdList = Optional.ofNullable((List<String>) data.getSerializableExtra("RESULT_EXTRA_PRODUCT_ID_LIST")).orElse(new ArrayList<>());
            // Both id lists fall back to empty lists when the extra is missing, so submitOrder's
            // isEmpty checks never meet null.
            mTakeawayInfoWrapper.ecouponInfoIdList = Optional.ofNullable((List<String>) data.getSerializableExtra("RESULT_EXTRA_ECOUPON_INFO_ID_LIST")).orElse(new ArrayList<>());
            // A missing code is stored as null, which clears any earlier code.
            mTakeawayInfoWrapper.promotionCode = data.getStringExtra("RESULT_EXTRA_PROMOTION_CODE");
            // No submitOrder call here: the picker's preview is shown as it is, and a null preview
            // clears the stored one.
            showTakeawayPreview((MobileTakeawayPreviewDto) data.getSerializableExtra("RESULT_EXTRA_TAKEAWAY_PREVIEW"));
        } else if (requestCode == 13) {
            if (resultCode == RESULT_OK && data != null) {
                LocationSearch address = (LocationSearch) data.getSerializableExtra("DELIVERY_ADDRESS");
                mTakeawayInfoWrapper.deliveryAddress = address;
                // A null address turns delivery off. The address text is the same toString value
                // that submitOrder sends with a delivery request.
                mTakeawayInfoWrapper.address = address != null ? address.toString() : null;
                mTakeawayInfoWrapper.isDelivery = address != null;
                updateDeliveryViews();
                submitOrder(null);
            } else if (mTakeawayInfoWrapper.deliveryAddress == null) {
                // Leaving the address screen without an address falls back to pick-up.
                setDelivery(false);
            }
        } else if (requestCode == 9 && (resultCode == RESULT_OK || resultCode == -3 || resultCode == -4)) {
            // The order was placed (or the flow closed): the result goes back to the menu.
            setResult(resultCode);
            finish();
        }
    }

    protected void setDelivery(boolean delivery) {
        // Delivery can be on only when the menu allows it. setDelivery(true) on a menu without
        // delivery leaves it off, and the type becomes "P" unless it is "O".
        boolean deliveryAvailable = mTakeawayInfoWrapper.takeawayMenu != null && mTakeawayInfoWrapper.takeawayMenu.isDeliveryAvailable();
        mTakeawayInfoWrapper.isDelivery = delivery && deliveryAvailable;
        // The order type follows the switch: a delivery ("D") switched off is a pick-up ("P"), and back.
        if (!"O".equals(mTakeawayInfoWrapper.takeawayType)) {
            mTakeawayInfoWrapper.takeawayType = mTakeawayInfoWrapper.isDelivery ? "D" : "P";
        }
        updateDeliveryViews();
        // Turning delivery on without an address opens the address screen instead of pricing. The
        // request 13 result then prices the order or switches back.
        if (mTakeawayInfoWrapper.isDelivery && mTakeawayInfoWrapper.deliveryAddress == null) {
            openDeliveryAddress();
        } else {
            submitOrder(null);
        }
    }

    protected void updateDeliveryViews() {
        // Uses the same availability rule as setDelivery; without delivery the whole option row is
        // hidden.
        boolean deliveryAvailable = mTakeawayInfoWrapper.takeawayMenu != null && mTakeawayInfoWrapper.takeawayMenu.isDeliveryAvailable();
        deliveryOptionLayout.setVisibility(deliveryAvailable ? View.VISIBLE : View.GONE);
        // INVISIBLE instead of GONE keeps the icon's space in the layout whether or not the check
        // shows.
        deliveryCheckIcon.setVisibility(mTakeawayInfoWrapper.isDelivery ? View.VISIBLE : View.INVISIBLE);

        // There are three states. Pick-up shows neither address view. Delivery without an address
        // shows the add button. Delivery with an address shows the filled block with the address
        // and, when set, the time.
        boolean hasAddress = mTakeawayInfoWrapper.isDelivery && mTakeawayInfoWrapper.deliveryAddress != null;
        deliveryAddAddressBtn.setVisibility(mTakeawayInfoWrapper.isDelivery && !hasAddress ? View.VISIBLE : View.GONE);
        deliveryFillOptionLayout.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
        if (hasAddress) {
            deliveryFillAddressTv.setText(mTakeawayInfoWrapper.deliveryAddress.toString());
            if (mTakeawayInfoWrapper.time != null) {
                deliveryFillTimeTv.setText(new DateTime(mTakeawayInfoWrapper.time).toString("yyyy-MM-dd EE HH:mm"));
                deliveryFillTimeTv.setVisibility(View.VISIBLE);
            } else {
                deliveryFillTimeTv.setVisibility(View.GONE);
            }
        }
    }

    public void setActionEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // The disabled alpha is parsed from a string resource with Float.valueOf, so that string
        // must hold a number.
        actionBtn.setAlpha(enabled ? 1f : Float.valueOf(getString(R.string.disable_alpha)));
    }

    public void showRestaurantInfo(String name, String address, String imageUrl) {
        PriceFormatter.bindRestaurantHeader(this, restInfoHeaderLayout, name, address, imageUrl);
    }

    /**
     * Lists the priced items, followed by one plain line per extra entry (address, coupon...).
     */
    public void showPreviewItems(List<MenuSelectedItemDto> selectedItems, List<String> extraLines) {
        previewItemAdapter.setItems(selectedItems, extraLines);
    }

    public void setTotalPrice(String totalPrice) {
        takeawayOrderTotalPriceTv.setText(totalPrice);
    }

    public void setActionText(String text) {
        actionBtn.setText(text);
    }

    /**
     * One row per selected item (name, chosen modifiers and set items, quantity, price), then the
     * extra lines.
     */
    private static class PreviewItemAdapter extends RecyclerView.Adapter<PreviewItemAdapter.ViewHolder> {

        /**
         * Rows list the items first, then the extra lines; a position at or past items.size()
         * indexes into extraLines.
         */
        private final List<MenuSelectedItemDto> items = new ArrayList<>();
        private final List<String> extraLines = new ArrayList<>();

        /**
         * Both lists are replaced, never merged, and a null argument means an empty list.
         */
        void setItems(@Nullable List<MenuSelectedItemDto> selectedItems, @Nullable List<String> lines) {
            items.clear();
            extraLines.clear();
            if (selectedItems != null) items.addAll(selectedItems);
            if (lines != null) extraLines.addAll(lines);
            // A full redraw, since both the row count and the kind of each row may change.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_takeaway_order_preview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Example: 3 items and 2 extra lines give 5 rows, and position 4 shows
            // extraLines.get(1).
            if (position < items.size()) {
                MenuSelectedItemDto item = items.get(position);
                holder.titleTv.setText(item.getItemName());
                holder.subtitleTv.setText(describeChoices(item));
                // Hidden when there are no choices, so an item without sets or modifiers keeps a
                // single line.
                holder.subtitleTv.setVisibility(TextUtils.isEmpty(holder.subtitleTv.getText()) ? View.GONE : View.VISIBLE);
                // The quantity shows as "x" followed by the number, for example x2.
                holder.quantityTv.setText(String.format("x%s", item.getQuantity()));
                // A null price leaves the cell empty instead of formatting null.
                holder.priceTv.setText(item.getPrice() != null ? PriceFormatter.format(item.getPrice()) : null);
            } else {
                holder.titleTv.setText(extraLines.get(position - items.size()));
                // Extra lines reuse the item layout with only the title filled. The other cells
                // are cleared because holders can be recycled from item rows.
                holder.subtitleTv.setVisibility(View.GONE);
                holder.quantityTv.setText(null);
                holder.priceTv.setText(null);
            }
        }

        /**
         * Lists set-item names first, then modifier names, joined by a comma and a space, for
         * example "Fries, Cola, No ice". Null lists at either level are skipped, and the result is
         * an empty string when nothing was chosen.
         */
        private static String describeChoices(MenuSelectedItemDto item) {
            List<String> names = new ArrayList<>();
            if (item.getSelectedSetInfoList() != null) {
                item.getSelectedSetInfoList().forEach(setInfo -> {
                    if (setInfo.getSelectedItemList() != null) {
                        setInfo.getSelectedItemList().forEach(setItem -> names.add(setItem.getItemName()));
                    }
                });
            }
            if (item.getSelectedModifierList() != null) {
                item.getSelectedModifierList().forEach(group -> {
                    if (group.getSelectedItemList() != null) {
                        group.getSelectedItemList().forEach(modifier -> names.add(modifier.getItemName()));
                    }
                });
            }
            return TextUtils.join(", ", names);
        }

        @Override
        public int getItemCount() {
            // The sum of both lists, matching the two-part indexing in onBindViewHolder.
            return items.size() + extraLines.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView titleTv;
            final TextView subtitleTv;
            final TextView quantityTv;
            final TextView priceTv;

            ViewHolder(View itemView) {
                super(itemView);
                // The views are looked up once per holder and reused on every bind.
                titleTv = itemView.findViewById(R.id.title_tv);
                subtitleTv = itemView.findViewById(R.id.subtitle_tv);
                quantityTv = itemView.findViewById(R.id.quantity_tv);
                priceTv = itemView.findViewById(R.id.price_tv);
            }
        }
    }
}
