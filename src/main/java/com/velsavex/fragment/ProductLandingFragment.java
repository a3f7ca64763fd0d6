/*
 * Shows a product landing screen whose page list is fetched from the landing API and shown as
 * adapter rows. The list holds either product sub-categories or cash-coupon products.
 * refreshLanding asks for the page after lastPosition on an IO thread, handles the reply on the
 * main thread and moves lastPosition forward on success. The first page also gets a header
 * section. A shopping-cart button shows the summed quantity of entries in preferenceManager and
 * opens a cart preview. In the CASH_COUPON sub-service a "?" button is shown, and it opens a
 * tutorial dialog. Item clicks open ProductActivity for a category or a coupon product.
 */
package com.velsavex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.velsavex.R;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.ProductPreview2Activity;
import com.velsavex.fragment.dialog.SimpleMessageDialogFragment;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.constants.LandingSectionType;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.LandingItemDto;
import com.welrorex.share.dto.LandingSectionDto;
import com.welrorex.share.dto.RackProductCategoryDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.ServiceLandingDto;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

import rx.schedulers.Schedulers;

public class ProductLandingFragment extends LandingFragment {

    /**
     * Optional bindings: either view may be absent from the layout, so each use checks for null
     * first.
     */
    @Nullable
    ActionButton shopCartBtn;

    @Nullable
    LinearLayout shopCartLayout;

    /**
     * Sets the service type and sub-service type straight on the new instance; later code compares
     * mSubServiceType with "CASH_COUPON".
     */
    public static ProductLandingFragment newInstance(ServiceType serviceType, String subServiceType) {
        ProductLandingFragment fragment = new ProductLandingFragment();
        fragment.mServiceType = serviceType;
        fragment.mSubServiceType = subServiceType;
        return fragment;
    }

    /**
     * Adds the count in brackets only when it is positive. For example, 3 gives the cart label
     * followed by " (3)", while 0 gives the bare label.
     */
    private void setShopCartCount(int count) {
        if (shopCartBtn != null) {
            shopCartBtn.setText(String.format("%s%s", getString(R.string.shopping_cart),
                    count > 0 ? String.format(" (%s)", String.valueOf(count)) : ""));
        }
    }

    /**
     * Sums quantities, not entries: two entries with quantities 2 and 1 give 3. Each quantity is
     * cast to int before it is added.
     */
    public void refreshCartCount() {
        int cartCount = 0;
        for (int i = 0; i < preferenceManager.getItemCount(); i++) {
            cartCount += (int) preferenceManager.getItem(i).getQuantity();
        }

        setShopCartCount(cartCount);
    }

    /**
     * The cart is read again on every resume. The button is enabled only when at least one entry
     * exists.
     */
    @Override public void onResume() {
        super.onResume();
        refreshCartCount();
        setShopCartEnabled(preferenceManager.getItemCount() > 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "?" button set up in setupViews is only visible for the CASH_COUPON sub-service.
        rightBtn.setVisibility("CASH_COUPON".equals(mSubServiceType) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void refreshLanding() {
        // Pages are zero-based counts past lastPosition: a lastPosition of -1 requests page 0, and
        // a lastPosition of 2 requests page 3.
        int fetchPage = lastPosition + 1;
        String rackState = appSettings.getSessionToken();
        // Drops the previous page subscription before it is replaced, so only the newest request
        // delivers results.
        unsubscribe(scrollSubscription);
        // Only the CASH_COUPON sub-service sends a category; every other sub-service sends null.
        String category = "CASH_COUPON".equals(mSubServiceType) ? mSubServiceType : null;
        // Requests 10 entries per page, with the session token passed as the rack-state argument.
        scrollSubscription = landingApiService.getProductCategory(category, fetchPage, 10, rackState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<RackProductCategoryDto>>(getContext(), false, false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // Hiding waits 500 ms, and the next onStart removes that
                            // pending hide. Back-to-back requests therefore keep the spinner shown
                            // without flicker.
                            swipeRefreshLayout.postDelayed(hideRefreshTask, 500);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        // Cancels a hide still pending from an earlier request. The show is posted
                        // to the UI queue, and the field is checked again when it runs because the
                        // view may be gone by then.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.removeCallbacks(hideRefreshTask);
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });                    }
                    }

                    @Override
                    public void onError(String message, Throwable e) {
                        // Errors hide the spinner at once, without the 500 ms delay, and end the
                        // adapter's load-more state without adding rows; lastPosition is left
                        // unchanged so the same page is asked for next time.
                        super.onError(message, e);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }

                        if (adapter != null) {
                            adapter.onLoadMoreComplete((List<ListItem>) null);
                        }
                    }

                    @Override public void onSuccess(GenericReplyData<RackProductCategoryDto> response) {
                        // A null reply and a reply with a null payload both end up as null here,
                        // which takes the final else branch.
                        RackProductCategoryDto rackProductCategoryDto = Optional.ofNullable(response).map(GenericReplyData::getPayload).orElse(null);
                        if (rackProductCategoryDto != null) {
                            // lastPosition advances as soon as a payload arrives, even when it
                            // holds no items.
                            lastPosition = fetchPage;
                            List<ListItem> itemList = null;
                            // Sub-categories win: the rack product list is used only when the
                            // sub-category list is empty or null.
                            if (!CollectionUtils.isEmpty(rackProductCategoryDto.getSubCategoryList())) {
                                itemList = ListUtils.map(rackProductCategoryDto.getSubCategoryList(), dto -> {
                                    ListItem listItem = new ListItem<>();
                                    listItem.setData(dto);
                                    listItem.setLayoutRes(getItemLayoutRes("PRODUCT_CATEGORY"));
                                    listItem.setBinder(ProductLandingFragment.this);
                                    return listItem;
                                }, true);
                            } else if (!CollectionUtils.isEmpty(rackProductCategoryDto.getRackProductList())) {
                                itemList = ListUtils.map(rackProductCategoryDto.getRackProductList(), dto -> {
                                    ListItem listItem = new ListItem<>();
                                    listItem.setData(dto);
                                    listItem.setLayoutRes(getItemLayoutRes("CASH_COUPON_PRODUCT_SUMMARY"));
                                    listItem.setBinder(ProductLandingFragment.this);
                                    return listItem;
                                }, true);
                            }

                            if (!CollectionUtils.isEmpty(itemList)) {
                                // This runs after lastPosition was set to fetchPage, so it holds
                                // only when page 0 was just loaded. The header is added once,
                                // above the first items.
                                if (lastPosition == 0 && mLanding instanceof ServiceLandingDto) {
                                    LandingSectionDto itemsSectionDto = new LandingSectionDto();
                                    // Uses the landing's extra section title, or the generic
                                    // "more" string when that title is empty or null.
                                    itemsSectionDto.setTitle(TextUtils.isEmpty(((ServiceLandingDto) mLanding).getExtraSectionTitle()) ? getString(R.string.more) : ((ServiceLandingDto) mLanding).getExtraSectionTitle());
                                    itemsSectionDto.setSectionType(LandingSectionType.HEADER_ITEMS);
                                    itemsSectionDto.setItemList(new ArrayList<>());

                                    SectionItem sectionItem = new SectionItem<>();
                                    sectionItem.setData(itemsSectionDto);
                                    sectionItem.setLayoutRes(getSectionLayoutRes(itemsSectionDto.getSectionType().toString()));
                                    sectionItem.setBinder(ProductLandingFragment.this);
                                    sectionItem.setExpanded(true);
                                    sectionItem.setSelectable(false);
                                    adapter.addItem(sectionItem);

                                    // Records the row count including the new header, taken before
                                    // any paged items are added.
                                    itemOffset = adapter.getItemCount();
                                }

                                if (itemList.get(0).getLayoutRes() == R.layout.item_landing_item_product_vertical) {
                                    ProductLandingFragment.this.addItems(itemList);
                                } else {
                                    ProductLandingFragment.this.addItems(itemList);
                                }
                            } else {
                                // An empty page replaces the subscription handle with an
                                // already-empty one, while lastPosition keeps its new value.
                                scrollSubscription = Subscriptions.empty();
                            }
                        } else {
                            // When no payload arrives, lastPosition stays as it was.
                            scrollSubscription = Subscriptions.empty();
                        }
                    }
                });
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The cart layout is shown only when both cart views are bound. A tap opens the cart
        // preview with a fade-up animation and logs a PRODUCT_LIST event.
        if (shopCartLayout != null && shopCartBtn != null) {
            shopCartLayout.setVisibility(View.VISIBLE);
            shopCartBtn.setOnClickListener(new SafeClickListener() {
                @Override public void onSafeClick(View v) {
                    Intent intent = new Intent(getContext(), ProductPreview2Activity.class);
                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                    analytics.logEvent(getContext(), "PRODUCT_LIST");
                }
            });
        }

        if (rightBtn != null && getActivity() != null) {
            // The button's height is only known after layout, so the background is built in the
            // first global-layout pass. The listener removes itself so this happens once. Half the
            // height is passed as the rounding value, for example 48 for a 96-pixel button.
            rightBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rightBtn != null) {
                        rightBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        rightBtn.setBackground(PriceFormatter.createRoundedBackground(
                                ContextCompat.getColor(getActivity(), R.color.black),
                                ((float) rightBtn.getHeight() / 2),
                                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_ultra_small),
                                ContextCompat.getColor(getActivity(), R.color.product)));
                    }
                }
            });
            rightBtn.setText("?");
            // Shows the cash-coupon tutorial in a child-fragment dialog tagged "tutorial", styled
            // with the coupon icon and black theme color.
            rightBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    SimpleMessageDialogFragment fragment = SimpleMessageDialogFragment.newInstance();
                    fragment.setTitle(getString(R.string.cash_coupon_tutorial_title));
                    fragment.setMessage(getString(R.string.msg_cash_coupon_tutorial));
                    fragment.setFallbackIcon(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_cash_coupon));
                    fragment.setThemeColor(getAppResources().getColor(R.color.black));
                    fragment.setActionButtonText(getString(R.string.understand));
                    fragment.setIconSize(getAppResources().getDimensionPixelSize(R.dimen.image_icon_size_ultra_large));
                    fragment.show(getChildFragmentManager(), "tutorial");
                }
            });
        }
    }

    /**
     * LandingItemDto rows are left entirely to the parent handler. A category row opens
     * ProductActivity with its category code. A coupon product opens its detail view only when its
     * remaining quota is above 0, so a quota of 0 does nothing here. Every path except the first
     * still ends in the parent handler.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        IFlexible item = adapter.getItem(position);
        if (item instanceof ListItem) {
            ListItem<?> listItem = (ListItem<?>)  item;

            if (listItem.getData() instanceof LandingItemDto) {
                return super.onItemClick(view, position);
            } else if (listItem.getData() instanceof RackProductCategoryDto) {
                RackProductCategoryDto dto = (RackProductCategoryDto) listItem.getData();
                if (dto != null) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("CATEGORY_CODE", dto.getCategoryCode());
                    intent.putExtra("FROM", "LANDING");
                    startActivity(intent);
                }
            } else if (listItem.getData() instanceof RackProductSummaryDto) {
                RackProductSummaryDto dto = (RackProductSummaryDto) listItem.getData();
                if (dto.getRemainingQuota() > 0) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("CATEGORY_CODE", "CASH_COUPON");
                    intent.putExtra("PRODUCT_CODE", dto.getProductCode());
                    intent.setAction("ACTION_OPEN_PRODUCT_DETAIL");
                    intent.putExtra("FROM", "LANDING");
                    startActivity(intent);
                }
            }
        }

        return super.onItemClick(view, position);
    }

    /**
     * The disabled alpha comes from a string resource parsed with Float.valueOf. A non-numeric
     * value there throws NumberFormatException.
     */
    private void setShopCartEnabled(boolean enable) {
        if (shopCartBtn != null) {
            shopCartBtn.setEnabled(enable);
            shopCartBtn.setAlpha(enable ? 1.f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
        }
    }
}
