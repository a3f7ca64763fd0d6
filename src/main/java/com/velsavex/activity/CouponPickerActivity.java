/*
 * Lets the user pick cash coupons or e-coupons from a sectioned list, or type a promotion code,
 * for a restaurant shown in a header, and returns the choice to the caller as result extras.
 * onCreate reads the intent extras and builds the field backgrounds, then inflates and binds the
 * views, then calls the subclass's initContent; showCouponList fills the list. Typing and item
 * clicks both end in refreshViewState. It uses canSelectItem to dim the field, the sticky header
 * overlay and each bound row, then enables or disables confirm. The confirm click packs the
 * selected ids and titles, or the typed code, into an Intent and finishes with RESULT_OK.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityRefreshListener;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiService;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileEcouponProductListDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import icepick.State;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Subscription;

/**
 * Abstract because subclasses supply initContent. The activity is the item binder for both row
 * types, the adapter's click listener and its sticky header listener, so every selection rule
 * lives in this class.
 */
public abstract class CouponPickerActivity extends VelsavexActivity implements ActivityRefreshListener, SectionItem.CategoryBindListener<String>, ListItem.ItemBinder, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnStickyHeaderChangeListener {

    /**
     * View fields from activity_ecoupon_picker; onCreate touches them only after initViews has set
     * the content view and called ButterKnife.bind.
     */
    CardView rootLayout;
    FrameLayout restInfoHeaderLayout;
    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout headerLayout;
    TextView headerTitleTv;
    RecyclerView couponRecyclerView;
    LinearLayout bottomLayout;
    FrameLayout promotionCodeLayout;
    EditText promotionCodeEt;

    ActionButton confirmBtn;

    @ColorInt @State int mThemeColor;

    protected Subscription disposables;

    @Inject ApiService apiService;
    /**
     * Restaurant shown in the header; it is also in saved state, and loadThemeColor keeps the
     * current value when no RESTAURANT extra is present.
     */
    @State MobileRestaurantDto mRestaurant;

    /**
     * Null until setupRecyclerView runs; updateSelectionOverlay wraps it in Optional, but the
     * other methods assume it exists.
     */
    protected FlexibleAdapter adapter;

    /**
     * Container given to the adapter for sticky headers; its foreground dims the pinned header the
     * same way rows are dimmed.
     */
    private FrameLayout overlayLayout;

    /**
     * Field borders built in loadThemeColor: normal for an empty or disabled field, selected for
     * an enabled field holding text.
     */
    private Drawable normalBackground;
    private Drawable selectedBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadThemeColor must run before initViews, because setupPromotionCodeInput applies
        // normalBackground and would otherwise set a null background.
        readIntentExtras();
        loadThemeColor();

        this.initViews();
        // Both calls write into view fields, so they have to follow initViews.
        showRestaurantInfo(mRestaurant);
        applyThemeColor(mThemeColor);

        // Runs last, once the adapter, listeners and theme are in place.
        this.initContent();
    }

    protected abstract void initContent();

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();

        // getIntExtra never returns null, so any present intent overwrites mThemeColor, with -1
        // when THEME_COLOR is missing; only a null intent reaches orElse.
        mThemeColor = Optional.ofNullable(this.getIntent())
                .map(intent -> intent.getIntExtra("THEME_COLOR", -1))
                .orElse(-1);

        // A missing RESTAURANT extra makes map yield null, which empties the Optional, so orElse
        // keeps the current mRestaurant instead of clearing it.
        mRestaurant = Optional.ofNullable(this.getIntent())
                .map(intent -> (MobileRestaurantDto) intent.getSerializableExtra("RESTAURANT"))
                .orElse(mRestaurant);

        // The normal border is a 1dp grey stroke on white.
        normalBackground = PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white), getAppResources().getDimension(R.dimen.corner_radius),
                ListUtils.dpToPx(1f), getAppResources().getColor(R.color.grey));

        // A 2dp stroke in mThemeColor, so it must stay after mThemeColor is assigned above.
        selectedBackground = PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white), getAppResources().getDimension(R.dimen.corner_radius),
                ListUtils.dpToPx(2f), mThemeColor);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // setContentView and ButterKnife.bind come before the setup calls, because all three use
        // view fields.
        this.setContentView(R.layout.activity_ecoupon_picker);

        ButterKnife.bind(this);

        this.setupPromotionCodeInput();
        this.setupRecyclerView();
        this.setupConfirmListener();
    }

    @Override
    protected void trackScreen() {
        // Null when there is no intent or no SERVICE_TYPE extra; it goes to Analytics unchanged.
        String serviceType = Optional.ofNullable(this.getIntent())
                .map(intent -> intent.getStringExtra("SERVICE_TYPE"))
                .orElse(null);
        Analytics.logServiceType(this, serviceType);
    }

    protected void setupPromotionCodeInput() {
        // Starts with the grey border; updatePromotionCodeState swaps borders later.
        promotionCodeEt.setBackground(normalBackground);

        promotionCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs refreshViewState, so typing the first character dims
                // every list row and emptying the field frees them again.
                refreshViewState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void setupRecyclerView() {
        // Starts with no items; passing this as the listener object gives the adapter the click
        // and sticky header callbacks this class implements.
        adapter = new FlexibleAdapter(null, this);

        // The overlay is added to the RecyclerView's parent, not to the list itself, at full width
        // and wrapped height, and is then handed to setStickyHeaders.
        ViewGroup parent = ((ViewGroup) couponRecyclerView.getParent());
        overlayLayout = new FrameLayout(couponRecyclerView.getContext());

        int padding = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);
        overlayLayout.setPadding(padding, 0, padding, 0);
        overlayLayout.setBackground(ContextCompat.getDrawable(getContext(), R.color.white));
        overlayLayout.setClipToPadding(false);
        parent.addView(overlayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        adapter.setStickyHeaders(true, overlayLayout);
        // Sections start expanded with their headers shown, and expanding one section does not
        // collapse the other.
        adapter.expandItemsAtStartUp();
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);

        adapter.setMode(2);

        couponRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(getContext());
        spacingDecoration.setSpacing(3f);
        couponRecyclerView.addItemDecoration(spacingDecoration);
        couponRecyclerView.setAdapter(adapter);
        couponRecyclerView.setItemAnimator(null);
    }

    /**
     * The code field is usable only while getSelectedPositions() is empty, so a promotion code and
     * list picks exclude each other.
     */
    protected boolean isPromotionCodeAvailable() {
        return CollectionUtils.isEmpty(adapter.getSelectedPositions());
    }

    /**
     * Compares by reference: every entry of getSelectedPositions() must map through
     * getSectionHeader() to this very instance. Callers pass section headers, so picks stay within
     * one section. Any text in the code field blocks all picks. With no selected position and the
     * field empty, this is true.
     */
    protected boolean canSelectItem(IHeader item) {
        // Example: positions 2 and 3 are selected under the e-coupon header. For the cash coupon
        // header the first check fails and this returns false. The e-coupon header passes the loop
        // and then depends only on the code field.
        for(Integer selectedPosition : (List<Integer>) adapter.getSelectedPositions()) {
            if(adapter.getSectionHeader(selectedPosition) != item) {
                return false;
            }
        }

        if(!TextUtils.isEmpty(promotionCodeEt.getText())) {
            return false;
        }

        return true;
    }

    /**
     * Only dims or clears overlayLayout when the item at getStickyPosition() is an IHeader;
     * otherwise its foreground is left as it was.
     */
    protected void updateSelectionOverlay() {
        // If getItem gives null or a row that is not an IHeader, extraItem is null and the overlay
        // foreground is left alone.
        IHeader extraItem = Optional.ofNullable(adapter)
                .map(adapter -> adapter.getItem(this.adapter.getStickyPosition()))
                .map(obj -> {
                    if(obj instanceof IHeader) {
                        return (IHeader) obj;
                    } else {
                        return null;
                    }
                })
                .orElse(null);

        if(extraItem != null) {
            if(canSelectItem(extraItem)) {
                overlayLayout.setForeground(null);
            } else {
                overlayLayout.setForeground(getAppResources().getDrawable(R.color.transparent_light_60));
            }
        }

        // Rebinds every row, so both bindViewHolder methods re-run canSelectItem and refresh each
        // row's dimming and selection border.
        adapter.notifyDataSetChanged();
    }

    protected void updatePromotionCodeState() {
        // The field is enabled only while nothing in the list is picked. Disabling it keeps any
        // text, but updateConfirmButton and the confirm click both ignore text in a disabled
        // field.
        if(isPromotionCodeAvailable()) {
            promotionCodeLayout.setForeground(null);

            promotionCodeEt.setBackground(TextUtils.isEmpty(promotionCodeEt.getText()) ?
                    normalBackground : selectedBackground);
            promotionCodeEt.setEnabled(true);
        } else {
            promotionCodeLayout.setForeground(ContextCompat.getDrawable(getContext(), R.color.transparent_light_60));
            promotionCodeEt.setBackground(normalBackground);
            promotionCodeEt.setEnabled(false);
        }
    }

    /**
     * && binds tighter than ||, so this enables confirm when the field is enabled and non-empty,
     * or when getSelectedPositions() has any entry.
     */
    protected void updateConfirmButton() {
        setConfirmEnabled(promotionCodeEt.isEnabled() && !TextUtils.isEmpty(promotionCodeEt.getText())
                || adapter.getSelectedPositions().size() > 0);
    }

    protected void refreshViewState() {
        // Order matters: updateConfirmButton reads promotionCodeEt.isEnabled(), which
        // updatePromotionCodeState sets first.
        updatePromotionCodeState();
        updateSelectionOverlay();
        updateConfirmButton();
    }

    protected void setupConfirmListener() {
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent();

                // Both lists are built from every selected position. A position only yields a value
                // in the list whose data type matches; a non-matching item maps to null.
                if(adapter.getSelectedPositions().size() > 0) {
                    List<RackProductOrderProductDto> productList = ListUtils.map((List<Integer>) adapter.getSelectedPositions(), selectedPosition ->
                    Optional.ofNullable(selectedPosition)
                            .map(position -> adapter.getItem(position))
                            .map(obj -> {
                                if(obj instanceof ListItem) {
                                    return (ListItem) obj;
                                } else {
                                    return null;
                                }
                            })
                            .map(item -> {
                                if(item.getData() instanceof RackProductOrderProductDto) {
                                    return (RackProductOrderProductDto) item.getData();
                                } else {
                                    return null;
                                }
                            })
                            .orElse(null), true);

                    List<MobileEcouponDto> ecouponList = ListUtils.map((List<Integer>) adapter.getSelectedPositions(), selectedPosition ->
                            Optional.ofNullable(selectedPosition)
                                    .map(position -> adapter.getItem(position))
                                    .map(obj -> {
                                        if(obj instanceof ListItem) {
                                            return (ListItem) obj;
                                        } else {
                                            return null;
                                        }
                                    })
                                    .map(item -> {
                                        if(item.getData() instanceof MobileEcouponDto) {
                                            return (MobileEcouponDto) item.getData();
                                        } else {
                                            return null;
                                        }
                                    })
                                    .orElse(null), true);

                    // Each product or e-coupon is read through Optional, so a null entry gives a
                    // null id or title instead of throwing.
                    List<String> productIdList = ListUtils.map(productList, product ->
                            Optional.ofNullable(product)
                                    .map(RackProductOrderProductDto::getProductId)
                                    .orElse(null), true);

                    List<String> ecouponInfoIdList = ListUtils.map(ecouponList, ecoupon ->
                            Optional.ofNullable(ecoupon)
                                    .map(MobileEcouponDto::getInfoId)
                                    .orElse(null), true);

                    List<String> productTitleList = ListUtils.map(productList, product ->
                            Optional.ofNullable(product)
                                    .map(RackProductOrderProductDto::getProductName)
                                    .orElse(null), true);

                    List<String> ecouponTitleList = ListUtils.map(ecouponList, ecoupon ->
                            Optional.ofNullable(ecoupon)
                                    .map(MobileEcouponDto::getTitle)
                                    .orElse(null), true);

                    // The casts choose the Serializable overload of putExtra. Without any entry in
                    // getSelectedPositions(), none of these four extras is set.
                    intent.putExtra("RESULT_EXTRA_PRODUCT_ID_LIST", (Serializable) productIdList);
                    intent.putExtra("RESULT_EXTRA_ECOUPON_INFO_ID_LIST", (Serializable) ecouponInfoIdList);
                    intent.putExtra("RESULT_EXTRA_PRODUCT_TITLE_LIST", (Serializable) productTitleList);
                    intent.putExtra("RESULT_EXTRA_ECOUPON_TITLE_LIST", (Serializable) ecouponTitleList);
                }

                // Same test as the first half of updateConfirmButton, so a code is returned only
                // from an enabled field that holds text.
                if(promotionCodeEt.isEnabled() && !TextUtils.isEmpty(promotionCodeEt.getText())) {
                    intent.putExtra("RESULT_EXTRA_PROMOTION_CODE", promotionCodeEt.getText().toString());
                }

                // RESULT_OK is set whichever branches added extras, and finish hands the Intent
                // back to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void showRestaurantInfo(MobileRestaurantDto restaurantDto) {
        // A null restaurant hides the whole header, so mRestaurant can be passed in as it stands.
        if(restaurantDto != null) {
            PriceFormatter.bindRestaurantHeader(getContext(), restInfoHeaderLayout, restaurantDto);

            restInfoHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            restInfoHeaderLayout.setVisibility(View.GONE);
        }
    }

    protected void applyThemeColor(@ColorInt int backgroundColor) {
        // Only the header title strip and the confirm button take the theme color here; row
        // borders read mThemeColor directly when rows are bound.
        headerTitleTv.setBackgroundColor(backgroundColor);
        confirmBtn.setCardBackgroundColor(backgroundColor);
    }

    protected void setConfirmEnabled(boolean enabled) {
        confirmBtn.setEnabled(enabled);
        // A disabled button is drawn at half opacity.
        confirmBtn.setAlpha(enabled ? 1f : 0.5f);
    }

    protected void showCouponList(@Nullable MobileEcouponProductListDto couponProductListDto) {
        List<IFlexible> itemList = new ArrayList<>();

        // && binds tighter than ||, so the list is hidden when the DTO is null or when both of its
        // lists are empty; one non-empty list is enough for the else branch.
        if(couponProductListDto == null ||
                CollectionUtils.isEmpty(couponProductListDto.getEcouponList()) &&
                CollectionUtils.isEmpty(couponProductListDto.getRackProductList())) {

            // With no list, bottomLayout sits under promotion_code_layout, and addRule with 0
            // removes its ALIGN_PARENT_BOTTOM rule.
            couponRecyclerView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.promotion_code_layout);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        } else {

            // With a list, the BELOW rule is cleared and bottomLayout is pinned to the parent's
            // bottom instead.
            couponRecyclerView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, 0);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        // Cash coupons are added first, then e-coupons, and a section is built only for a
        // non-empty list; a null DTO leaves itemList empty.
        if(couponProductListDto != null) {
            List<RackProductOrderProductDto> productList = couponProductListDto.getRackProductList();

            if(!CollectionUtils.isEmpty(productList)) {
                SectionItem<String> productSectionItem = new SectionItem<String>();
                // Headers are not selectable, so picks land only on ListItem rows.
                productSectionItem.setSelectable(false);
                // This label string is also what onItemClick matches to choose the section's
                // selection rule.
                productSectionItem.setData(getString(R.string.cash_coupon));

                productSectionItem.setSubItems(ListUtils.map(productList, productDto -> {
                    ListItem<RackProductOrderProductDto> listItem = new ListItem<RackProductOrderProductDto>();

                    listItem.setData(productDto);
                    // canSelectItem and onItemClick both compare this header link by reference.
                    listItem.setHeader(productSectionItem);
                    listItem.setLayoutRes(R.layout.item_product);
                    listItem.setBinder(this);

                    return listItem;
                }));

                productSectionItem.setLayoutRes(R.layout.item_coupon_type_header);
                productSectionItem.setBinder(this);
                productSectionItem.setExpanded(true);
                itemList.add(productSectionItem);
            }

            List<MobileEcouponDto> ecouponList = couponProductListDto.getEcouponList();

            if(!CollectionUtils.isEmpty(ecouponList)) {
                SectionItem<String> ecouponSectionItem = new SectionItem<String>();
                ecouponSectionItem.setSelectable(false);
                ecouponSectionItem.setData(getString(R.string.ecoupon));

                ecouponSectionItem.setSubItems(ListUtils.map(ecouponList, ecoupon -> {
                    ListItem<MobileEcouponDto> listItem = new ListItem<MobileEcouponDto>();

                    listItem.setData(ecoupon);
                    listItem.setHeader(ecouponSectionItem);
                    listItem.setLayoutRes(R.layout.item_ecoupon);
                    listItem.setBinder(this);

                    return listItem;
                }));

                ecouponSectionItem.setLayoutRes(R.layout.item_coupon_type_header);
                ecouponSectionItem.setBinder(this);
                ecouponSectionItem.setExpanded(true);
                itemList.add(ecouponSectionItem);
            }
        }
        // Replaces the adapter's whole data set, so earlier rows are dropped.
        adapter.updateDataSet(itemList);
    }

    @Override
    public void bindViewHolder(SectionItem<String> categoryItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder holder, int position, List<Object> payload) {
        // Any other layout or a null header is hidden rather than drawn empty.
        if(categoryItem != null && layoutRes == R.layout.item_coupon_type_header) {
            // Only a FrameLayout root can carry the dimming foreground; any other root is bound
            // without it.
            if(holder.itemView instanceof FrameLayout) {
                if(canSelectItem(categoryItem)) {
                    ((FrameLayout) holder.itemView).setForeground(null);
                } else {
                    ((FrameLayout) holder.itemView).setForeground(getAppResources().getDrawable(R.color.transparent_light_60));
                }
            }

            TextView headerTv = (TextView) holder.itemView.findViewById(R.id.header_tv);

            if(headerTv != null) {
                headerTv.setText(categoryItem.getData());
            }

            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(SectionItem<String> categoryItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder holder, int position) {

    }

    @Override
    public void bindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payload) {
        // Rows without data are left as they are; nothing in them is reset.
        if(listItem != null && listItem.getData() != null) {
            if(holder.itemView instanceof FrameLayout) {
                // Dims the row when its section cannot take a pick, for example every e-coupon row
                // while a cash coupon is selected or while the code field holds text.
                if(canSelectItem(listItem.getHeader())) {
                    ((FrameLayout) holder.itemView).setForeground(null);
                } else {
                    ((FrameLayout) holder.itemView).setForeground(getAppResources().getDrawable(R.color.transparent_light_60));
                }
            }

            // Data type and layout must both match; on a mismatch, nothing is bound beyond the
            // foreground.
            if(listItem.getData() instanceof MobileEcouponDto && layoutRes == R.layout.item_ecoupon) {
                MobileEcouponDto ecoupon = (MobileEcouponDto) listItem.getData();

                FrameLayout rootLayout = (FrameLayout) holder.itemView.findViewById(R.id.root_layout);
                FrameLayout frameLayout = (FrameLayout) holder.itemView.findViewById(R.id.frame_layout);
                CardView cardLayout = (CardView) holder.itemView.findViewById(R.id.card_layout);
                TextView ecouponTitleTv = (TextView) holder.itemView.findViewById(R.id.ecoupon_title_tv);
                TextView ecouponDateTv = (TextView) holder.itemView.findViewById(R.id.ecoupon_expired_date_tv);
                TextView ecouponDetailTv = (TextView) holder.itemView.findViewById(R.id.ecoupon_detail_tv);
                ImageView ecouponImg = (ImageView) holder.itemView.findViewById(R.id.ecoupon_image_iv);

                // Card color and padding are reapplied on every bind of an e-coupon row.
                cardLayout.setCardBackgroundColor(getAppResources().getColor(R.color.white));

                int ecouponContentPadding = (int) getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
                frameLayout.setPadding(ecouponContentPadding, ecouponContentPadding, ecouponContentPadding, ecouponContentPadding);

                // The listener is set anew on each bind and captures this bind's ecoupon, so a
                // recycled holder opens the details of the row it now shows.
                ecouponDetailTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(CouponPickerActivity.this, EcouponTicketActivity.class);
                        intent.putExtra("ECOUPON_DETAIL", ecoupon);
                        intent.setAction("ACTION_VIEW_DETAIL");
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                });

                // A selected row gets a border in the theme color with a stroke of
                // item_spaces_extra_small; an unselected one has its background cleared.
                if(adapter.isSelected(position)) {
                    rootLayout.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white), getAppResources().getDimension(R.dimen.corner_radius),
                            getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_small), mThemeColor));
                } else {
                    rootLayout.setBackground(null);
                }

                ecouponTitleTv.setText(ecoupon.getTitle());
                ecouponTitleTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                ecouponDateTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                // The expiry timestamp goes through Joda's DateTime, is formatted as yyyy-MM-dd
                // and is placed into expire_date_format.
                ecouponDateTv.setText(String.format(getString(R.string.expire_date_format), new DateTime(ecoupon.getExpiredTimestamp()).toString("yyyy-MM-dd")));

                // A null or empty image URL falls back to the placeholder.
                if(!TextUtils.isEmpty(ecoupon.getEnlargeImageUrl())) {
                    ImageLoader.load(getContext(), ecoupon.getEnlargeImageUrl(), ecouponImg);
                } else {
                    ImageLoader.loadPlaceholder(getContext(), ecouponImg);
                }
            } else if(listItem.getData() instanceof RackProductOrderProductDto && layoutRes == R.layout.item_product) {
                RackProductOrderProductDto product = (RackProductOrderProductDto) listItem.getData();

                FrameLayout rootLayout = (FrameLayout) holder.itemView.findViewById(R.id.root_layout);
                ImageView productIv = (ImageView) holder.itemView.findViewById(R.id.product_iv);
                TextView productNameTv = (TextView) holder.itemView.findViewById(R.id.product_name_tv);
                TextView productDescTv = (TextView) holder.itemView.findViewById(R.id.product_sub_title_tv);
                TextView productCodeTv = (TextView) holder.itemView.findViewById(R.id.product_code_tv);
                TextView productDetailTv = (TextView) holder.itemView.findViewById(R.id.product_detail_tv);

                if(adapter.isSelected(position)) {
                    rootLayout.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.white), getAppResources().getDimension(R.dimen.corner_radius),
                            getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_small), mThemeColor));
                } else {
                    rootLayout.setBackground(null);
                }

                // Only the first product image is shown; a null or empty list gets the
                // placeholder.
                if(!CollectionUtils.isEmpty(product.getProductImageUrlList())) {
                    ImageLoader.load(getContext(), product.getProductImageUrlList().get(0), productIv);
                } else {
                    ImageLoader.loadPlaceholder(getContext(), productIv);
                }

                productDetailTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        Intent intent = new Intent(getContext(), ProductEcouponTicketActivity.class);
                        // Passes only the product id, whereas the e-coupon detail passes the whole
                        // DTO.
                        intent.putExtra("TICKET_ID", product.getProductId());
                        intent.setAction("ACTION_VIEW_DETAIL");
                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    }
                });

                productNameTv.setText(product.getProductName());
                productDescTv.setText(product.getProductDescription());
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public void onStickyHeaderChange(int fromPosition, int toPosition) {
        // Reads the item at fromPosition and applies the same dimming rule as
        // updateSelectionOverlay, but without rebinding any rows.
        IHeader extraItem = Optional.ofNullable(adapter)
                .map(adapter -> adapter.getItem(fromPosition))
                .map(obj -> {
                    if(obj instanceof IHeader) {
                        return (IHeader) obj;
                    } else {
                        return null;
                    }
                })
                .orElse(null);

        if(extraItem != null) {
            if(canSelectItem(extraItem)) {
                overlayLayout.setForeground(null);
            } else {
                overlayLayout.setForeground(getAppResources().getDrawable(R.color.transparent_light_60));
            }
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Only ListItem rows take part; a tap on a section header or on a null item returns false.
        ListItem categoryItem = Optional.ofNullable(adapter.getItem(position))
                .map(obj -> {
                    if(obj instanceof ListItem) {
                        return (ListItem) obj;
                    } else {
                        return null;
                    }
                })
                .orElse(null);

        if(categoryItem != null) {
            SectionItem<String> sectionItem = (SectionItem<String>) categoryItem.getHeader();

            // Nothing changes when the row's section is blocked, either by a pick in the other
            // section or by text in the code field.
            if(canSelectItem(sectionItem)) {
                // Cash coupons allow several picks: only selections under another header are
                // removed before this position is toggled.
                if(sectionItem.getData().equals(getString(R.string.cash_coupon))) {
                    for(Integer selectedPosition : (List<Integer>) adapter.getSelectedPositions()) {
                        // Comparing an Integer with an int unboxes it, so this compares position
                        // values; the header test is by reference.
                        if (selectedPosition != position &&
                                adapter.getSectionHeader(selectedPosition) != sectionItem) {
                            adapter.removeSelection(selectedPosition);
                        }
                    }
                    adapter.toggleSelection(position);
                } else if(sectionItem.getData().equals(getString(R.string.ecoupon))) {
                    // E-coupons allow a single pick. Every other selection is removed, so tapping
                    // position 6 while 5 is selected leaves only 6, and tapping 6 again toggles it
                    // off.
                    for(Integer selectedPosition : (List<Integer>) adapter.getSelectedPositions()) {
                        if (selectedPosition != position) {
                            adapter.removeSelection(selectedPosition);
                        }
                    }
                    adapter.toggleSelection(position);
                }
                // Re-evaluates the field, the overlay, every bound row and the confirm button for
                // the new selection.
                refreshViewState();
                return true;
            }
        }
        return false;
    }
}
