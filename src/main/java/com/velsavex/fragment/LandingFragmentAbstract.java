/*
 * Base fragment for a scrolling landing screen. It lays out a six-span grid of section headers,
 * tabbed pagers, ads and item rows, binds each row's view according to its layout id, and turns
 * taps on items and headers into navigation. Subclasses supply loadLanding and refreshLanding: a
 * load starts 300 ms after view and activity creation unless searchSubscription is set,
 * pull-to-refresh calls loadLanding, and scrolling near the end calls refreshLanding once
 * scrollSubscription allows it. Layout ids chosen by getItemLayoutRes and getSectionLayoutRes
 * travel through the FlexibleAdapter and come back into bindViewHolder, bindItemView and
 * bindSection. Tapping a service entry stacks another landing fragment inside fragment_layout.
 */
package com.velsavex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velsavex.R;
import com.velsavex.activity.BanquetSearchActivity;
import com.velsavex.activity.CampaignWebViewActivity;
import com.velsavex.activity.ClpWebViewActivity;
import com.velsavex.activity.EcouponDetailActivity;
import com.velsavex.activity.EcouponListActivity;
import com.velsavex.activity.EcouponTicketActivity;
import com.velsavex.activity.FolderActivity;
import com.velsavex.activity.GridFolderActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.QrCodeScannerActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.SearchActivity;
import com.velsavex.activity.SearchResultActivity;
import com.velsavex.activity.WebViewActivity;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.adapter.ServiceFragmentPagerAdapter;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.model.MobileRestaurantSummaryWithDistanceDto;
import com.velsavex.model.Service;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.model.solr.Doc;
import com.velsavex.module.GlideApp;
import com.velsavex.module.WebUrls;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.CartManager;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AdContainer;
import com.velsavex.view.CommonPagerIndicator;
import com.velsavex.view.BadgeTitleView;
import com.velsavex.view.RatingBarView;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SpaceItemDecoration;
import com.velsavex.view.SquareImageView;
import com.velsavex.view.TriangleImageView;
import com.velsavex.view.ViewPager;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.constants.LandingAction;
import com.welrorex.share.constants.LandingItemType;
import com.welrorex.share.constants.LandingSectionType;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.LandingDto;
import com.welrorex.share.dto.LandingItemDto;
import com.welrorex.share.dto.LandingProductItemDto;
import com.welrorex.share.dto.LandingSectionDto;
import com.welrorex.share.dto.RackProductCategoryDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;
import com.welrorex.share.dto.mobile.MobileShopSummaryDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.apache.commons.lang3.EnumUtils;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

import rx.schedulers.Schedulers;

public abstract class LandingFragmentAbstract extends BaseFragment implements ListItem.ItemBinder, SectionItem.CategoryBindListener<LandingSectionDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * Used by the COUPON action to fetch a single e-coupon by its code.
     */
    @Inject
    public ApiService landingApiService;
    /**
     * Parses each landing action's parameter string into a JsonObject in handleLandingAction.
     */
    @Inject
    public Gson gson;
    @Inject
    @Named("DEFAULT_EVENT_BUS")
    public EventBus eventBus;
    @Inject
    public ApiService userSessionManager;

    @Inject
    CartManager preferenceManager;

    @Inject @Named("TICKET_UPDATE_EVENT_BUS")
    EventBus ticketEventBus;


    /**
     * The generated Icepick helper saves this field to the instance-state Bundle and restores it,
     * reading it directly from the same package, so it must stay Serializable and visible there.
     */
    @State
    protected LandingDto mLanding;
    /**
     * Created in setupRecyclerView; span lookups, clicks, addItems and binds all read rows from
     * it, so it is null until that method has run.
     */
    protected FlexibleAdapter adapter;
    /**
     * Gate for scroll paging: the scroll listener requests a new page only when this is null or
     * reports isUnsubscribed. An empty subscription reports false there until unsubscribe is
     * called on it.
     */
    protected Subscription scrollSubscription = Subscriptions.empty();
    /**
     * When non-null, both delayed initial loads, from onActivityCreated and from onViewCreated,
     * are skipped.
     */
    protected Subscription searchSubscription;
    protected Subscription tabSubscription;
    protected int lastPosition = -1;
    protected Unbinder unbinder;

    @BindView(R.id.fragment_layout)
    FrameLayout fragmentLayout;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.landing_recycler_view)
    public RecyclerView landingRecyclerView;
    @BindView(R.id.right_btn)
    public Button rightBtn;
    @BindView(R.id.left_btn)
    public IconicsImageButton leftBtn;
    /**
     * May be missing from the inflated layout, so setupSearchBar checks it for null before
     * attaching a listener.
     */
    @Nullable
    @BindView(R.id.location_search_btn)
    public CardView locationSearchBtn;
    @BindView(R.id.search_tv)
    public TextView searchTv;
    @BindView(R.id.voice_btn)
    public CardView voiceBtn;
    @BindView(R.id.search_layout)
    public LinearLayout searchLayout;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posts loadLanding 300 ms later. At that point it runs only if searchSubscription is
        // still null and the view still exists, so a view torn down during the delay gets no load.
        new Handler().postDelayed( () -> {
            if (searchSubscription == null && getView() != null) {
                LandingFragmentAbstract.this.loadLanding();
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        // Detaches the paging listener before the view hierarchy goes away, so scroll callbacks no
        // longer call refreshLanding; setupRecyclerView adds it again for the next view.
        landingRecyclerView.removeOnScrollListener(scrollListener);
        super.onDestroyView();
    }

    // Maps a landing item type, or a placeholder type name, to its layout.
    @LayoutRes
    protected int getItemLayoutRes(String layout) {
        // EnumUtils.isValidEnum returns false for null or unknown names, so only exact
        // LandingItemType constant names enter this switch. For example, IMAGE_AD maps to the same
        // layout as IMAGE, and bindImageItem later shows the ad label for it.
        if (EnumUtils.isValidEnum(LandingItemType.class, layout)) {
            LandingItemType type = LandingItemType.valueOf(layout);
            switch (type) {
                case TICKET_IMAGE_TEXT:
                case TICKET_IMAGE_TEXT_AD:
                    return R.layout.item_landing_item_ticket_image_text;
                case TICKET_IMAGE:
                case TICKET_IMAGE_AD:
                    return R.layout.item_landing_item_ticket_image;
                case IMAGE_TEXT:
                case IMAGE_TEXT_AD:
                    return R.layout.item_landing_item_image_text;
                case IMAGE:
                case IMAGE_AD:
                    return R.layout.item_landing_item_image;
                case LARGE_ROUND_IMAGE_TEXT:
                case LARGE_ROUND_IMAGE_TEXT_AD:
                    return R.layout.item_landing_item_large_round_image_text;
                case LARGE_ROUND_IMAGE:
                case LARGE_ROUND_IMAGE_AD:
                    return R.layout.item_landing_item_large_round_image;
                case BANNER_IMAGE:
                    return R.layout.item_landing_item_banner_image;
                case SQUARE_ROUND_IMAGE:
                case SQUARE_ROUND_IMAGE_AD:
                    return R.layout.item_landing_item_square_round_image;
                case PRODUCT:
                    return R.layout.item_landing_item_product_vertical;
                case PRODUCT_LARGE:
                    return R.layout.item_landing_item_product_large;
                // Constants without a case here fall back to the blank layout.
                default:
                    return R.layout.blank;
            }
        }

        // Names that are not LandingItemType constants are matched as plain strings below; a
        // switch on a null String would throw NullPointerException, so null is caught first.
        if (layout == null) {
            return R.layout.blank;
        }

        switch (layout) {
            case "PRODUCT_SUMMARY":
                return R.layout.item_product_summary;
            case "PRODUCT_CATEGORY":
                return R.layout.item_product_category;
            // A cash-coupon summary reuses the vertical product layout, which the span lookup
            // sizes at half width.
            case "CASH_COUPON_PRODUCT_SUMMARY":
                return R.layout.item_landing_item_product_vertical;
            case "SHOP":
                return R.layout.item_shop;
            case "LANDING_ITEM_TYPE_ECOUPON":
                return R.layout.item_ecoupon;
            // Skeleton layout whose shimmer is started in bindShimmerItem and stopped in
            // unbindViewHolder.
            case "LANDING_ITEM_TYPE_TICKET_IMAGE_TEXT":
                return R.layout.item_landing_item_ticket_image_text_skeleton;
            default:
                return R.layout.blank;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same delayed load as in onActivityCreated, but here it is guarded by isAdded(), so a
        // fragment detached during the 300 ms gets no load.
        new Handler().postDelayed( () -> {
            if (searchSubscription == null && isAdded()) {
                LandingFragmentAbstract.this.loadLanding();
            }
        }, 300);

        if (searchTv != null) {
            // Falls back to shorter hints while the search hint wraps onto several lines.
            searchTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first layout pass, so the hint is
                    // adjusted at most once per view.
                    if (searchTv != null) {
                        searchTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Line counts are valid here because layout has already run. If the full
                        // hint wraps, the short shop hint replaces it; the count is read again
                        // after that replacement, and if it still shows more than one line, the
                        // plain search string is used.
                        if (searchTv.getLineCount() > 1) {
                            searchTv.setText(R.string.search_shop_short);

                            if (searchTv.getLineCount() > 1) {
                                searchTv.setText(R.string.search);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Subclasses fetch and show the landing content. It is called by the delayed start and by
     * pull-to-refresh.
     */
    public abstract void loadLanding();
    /**
     * Called by the scroll listener when the list nears its end, only after scrollSubscription
     * permits another request.
     */
    public abstract void refreshLanding();

    protected void setupSearchBar() {
        // Builds the search bar's background drawable from two translucent colors and two dp
        // sizes, converting the sizes to pixels first.
        searchLayout.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.transparent_light_15), (float) ListUtils.dpToPx(20f), ListUtils.dpToPx(0.5f), getAppResources().getColor(R.color.transparent_light_30)));
        searchLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openActivity(SearchActivity.class);
                LandingFragmentAbstract.this.analytics.logEvent(getContext(), "LANDING_SEARCH");
            }
        });

        // The left button goes through openQrCodeScan, which checks permissions, instead of
        // opening the scanner directly; each tap is also logged.
        leftBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openQrCodeScan();
                analytics.logEvent(getContext(), "LANDING_QRCODE_SCAN");
            }
        });

        // The location button is optional in the layout, so its listener is attached only when the
        // view was found.
        if (locationSearchBtn != null) {
            locationSearchBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    startLocationSearch();
                }
            });
        }

        voiceBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Voice search reuses SearchActivity and differs from the normal search only by
                // the intent action string.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.setAction("ACTION_VOICE_SEARCH");
                startActivity(intent);
            }
        });
    }

    protected void setupRecyclerView() {
        // The adapter is created before the context check below, so addItems and click lookups
        // have an adapter even when no layout manager gets attached.
        adapter = new FlexibleAdapter<>(null, this);
        // Removing the listener before adding it keeps a single registration, even when this
        // method runs again on the same RecyclerView.
        landingRecyclerView.removeOnScrollListener(scrollListener);
        landingRecyclerView.addOnScrollListener(scrollListener);

        // Without a context the grid layout manager cannot be built, so the RecyclerView gets
        // neither a layout manager nor the adapter.
        if (getContext() == null) {
            return;
        }

        // A six-span grid lets a row hold one item of 6 spans, two of 3 or three of 2.
        final SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The checks run in order, so a layout id wins over the data type. A ListItem with
                // the vertical product layout gets 3 spans (two per row) even when its data is a
                // RackProductSummaryDto. Sections, large products, banners, shops, categories,
                // e-coupons and empty markers take all 6 spans, and anything else gets 2 (three
                // per row).
                IFlexible item = adapter.getItem(position);
                if (item instanceof SectionItem) {
                    return 6;
                } else if (item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_landing_item_product_vertical) {
                    return 3;
                } else if (item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_landing_item_product_large) {
                    return 6;
                } else if (item instanceof ListItem && ((ListItem) item).getLayoutRes() == R.layout.item_landing_item_banner_image) {
                    return 6;
                } else if (item instanceof ListItem && ((ListItem) item).getData() instanceof MobileShopSummaryDto) {
                    return 6;
                } else if (item instanceof ListItem && ((ListItem) item).getData() instanceof RackProductCategoryDto) {
                    return 6;
                } else if (item instanceof ListItem && ((ListItem) item).getData() instanceof RackProductSummaryDto) {
                    return 6;
                } else if (item instanceof ListItem && ((ListItem) item).getData() instanceof MobileEcouponDto) {
                    return 6;
                } else if (item instanceof TicketListAdapter.EmptyItemMarker) {
                    return 6;
                } else {
                    return 2;
                }
            }
        });
        landingRecyclerView.setLayoutManager(layoutManager);

        landingRecyclerView.setAdapter(adapter);

        // With no item animator, appended pages and rebinds show up at once, without change
        // animations.
        landingRecyclerView.setItemAnimator(null);
        landingRecyclerView.addItemDecoration(new SpaceItemDecoration(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_small), 3, true));
        landingRecyclerView.setNestedScrollingEnabled(true);
    }

    protected void setupViews() {
        setupSearchBar();
        setupRecyclerView();

        // Pull-to-refresh runs a full loadLanding, while the scroll listener calls refreshLanding.
        swipeRefreshLayout.setOnRefreshListener(this::loadLanding);
    }

    protected void addItems(List items) {
        // Inserts at the current item count, so new items go after all existing ones and earlier
        // positions stay the same.
        adapter.addItems(adapter.getItemCount(), items);
    }

    // Requests the next page once the list is scrolled close to its end.
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Casts to the grid manager set in setupRecyclerView; this listener assumes no other
            // manager type is installed.
            SmoothScrollGridLayoutManager layoutManager = (SmoothScrollGridLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
            int lastPosition = layoutManager.getItemCount() - 1;
            // Example with 50 items and 6 spans: last position 49, upper trigger 40, lower trigger
            // 34. A request fires when the last visible item is anywhere in 34..40, or is exactly
            // 49.
            int triggerPositionHigher = lastPosition - 9;
            int triggerPositionLower = triggerPositionHigher - layoutManager.getSpanCount();

            // dy >= 0 ignores upward scrolls, and the subscription gate keeps repeated scroll
            // events from firing another request while the previous one is still held.
            if ((scrollSubscription == null || scrollSubscription.isUnsubscribed()) && dy >= 0 && (lastVisibleItemPos == lastPosition || (lastVisibleItemPos >= triggerPositionLower && lastVisibleItemPos <= triggerPositionHigher))) {
                // Fills the gate with a new empty subscription that reports not unsubscribed,
                // blocking further triggers until this field is unsubscribed or replaced.
                scrollSubscription = Subscriptions.empty();
                refreshLanding();
            }
        }
    };

    /**
     * Binds the plain image layouts. It loads the image or a placeholder, shows the ad label only
     * for TICKET_IMAGE_AD and IMAGE_AD, and loads or clears the promotion tag.
     */
    protected void bindImageItem(LandingItemDto item, final View view) {
        if (item == null || view == null || getContext() == null) {
            return ;
        }

        ImageView imageIv = view.findViewById(R.id.image_iv);
        TextView adTv = view.findViewById(R.id.ad_tv);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);

        // Only a null URL loads the placeholder here. An empty string still goes to
        // ImageLoader.load, whereas bindBannerItem tests with TextUtils.isEmpty.
        if (item.getImage() != null) {
            ImageLoader.load(getContext(), item.getImage(), imageIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), imageIv);
        }
        adTv.setVisibility(LandingItemType.TICKET_IMAGE_AD.equals(item.getItemType()) || LandingItemType.IMAGE_AD.equals(item.getItemType()) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(item.getPromotionTagImage())) {
            // A single SimpleTarget is kept in the tag view's tag and reused on every bind. A
            // recycled row therefore loads each new tag image into the same target, and Glide
            // replaces the earlier request on it.
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(item.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            // Clearing through the stored target cancels any tag load still running from an
            // earlier bind of this recycled view before the tag is hidden.
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Banner rows handle the image and promotion tag like bindImageItem, but with no ad label and
     * with the image taken from banner_iv.
     */
    private void bindBannerItem(LandingItemDto item, final View view) {
        if (item == null || view == null) {
            return ;
        }

        ImageView imageIv = view.findViewById(R.id.banner_iv);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);

        // This context check comes after the view lookups but still before any image load starts.
        if (getContext() == null) {
            return ;
        }

        if (!TextUtils.isEmpty(item.getImage())) {
            ImageLoader.load(getContext(), item.getImage(), imageIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), imageIv);
        }

        if (!TextUtils.isEmpty(item.getPromotionTagImage())) {
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(item.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Skeleton rows only start the shimmer. It keeps running until unbindViewHolder stops it when
     * the row is recycled.
     */
    protected void bindShimmerItem(LandingItemDto item, final View view) {
        if (item == null || view == null || getContext() == null) {
            return ;
        }
        final ShimmerLayout shimmerLayout = view.findViewById(R.id.shimmer_layout);
        if (shimmerLayout != null) {
            shimmerLayout.startShimmerAnimation();
        }
    }

    /**
     * Square image rows show the ad label only for SQUARE_ROUND_IMAGE_AD, and the label's text
     * color follows the item's foreground color.
     */
    protected void bindSquareImageItem(LandingItemDto item, final View view) {
        if (item == null || getContext() == null) {
            return ;
        }

        SquareImageView imageIv = view.findViewById(R.id.image_iv);
        TextView adTv = view.findViewById(R.id.ad_tv);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);

        if (item.getImage() != null) {
            ImageLoader.load(getContext(), item.getImage(), imageIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), imageIv);
        }
        adTv.setVisibility(LandingItemType.SQUARE_ROUND_IMAGE_AD.equals(item.getItemType()) ? View.VISIBLE : View.GONE);
        // Without a foreground color, the label takes the default color of its current
        // ColorStateList. A color string that Color.parseColor cannot read throws
        // IllegalArgumentException.
        adTv.setTextColor(item.getForegroundColor() != null ? Color.parseColor(item.getForegroundColor()) : adTv.getTextColors().getDefaultColor());

        if (!TextUtils.isEmpty(item.getPromotionTagImage())) {
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(item.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Large round image rows show the ad label only for LARGE_ROUND_IMAGE_AD; the image and tag
     * work as in bindImageItem.
     */
    protected void bindLargeRoundImageItem(LandingItemDto item, final View view) {
        if (item == null || view == null || getContext() == null) {
            return ;
        }

        ImageView imageIv = view.findViewById(R.id.image_iv);
        TextView adTv = view.findViewById(R.id.ad_tv);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);

        if (item.getImage() != null) {
            ImageLoader.load(getContext(), item.getImage(), imageIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), imageIv);
        }
        adTv.setVisibility(LandingItemType.LARGE_ROUND_IMAGE_AD.equals(item.getItemType()) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(item.getPromotionTagImage())) {
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(item.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Image-and-text rows. Sets title and subtitle, colors the text and info background from the
     * item or from defaults, shows up to three service icons, and shows the ad label for
     * TICKET_IMAGE_TEXT_AD and IMAGE_TEXT_AD.
     */
    protected void bindTextItem(LandingItemDto item, final View view) {
        if (item == null || view == null || getContext() == null) {
            return ;
        }

        SquareImageView imageIv = view.findViewById(R.id.image_iv);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView subtitleTv = view.findViewById(R.id.subtitle_tv);
        ImageView queueIv = view.findViewById(R.id.service_queue_iv);
        ImageView reservationIv = view.findViewById(R.id.service_reservation_iv);
        ImageView appointmentIv = view.findViewById(R.id.service_appointment_iv);
        ImageView takeawayIv = view.findViewById(R.id.service_takeaway_iv);
        ImageView banquetIv = view.findViewById(R.id.service_banquet_iv);
        TriangleImageView triangleIv = view.findViewById(R.id.triangle_bottom);
        TextView adTv = view.findViewById(R.id.ad_tv);
        LinearLayout infoLayout = view.findViewById(R.id.info_layout);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);
        FlexboxLayout serviceLayout = view.findViewById(R.id.service_layout);
        View placeholder1 = view.findViewById(R.id.placeholder_1);
        View placeholder2 = view.findViewById(R.id.placeholder_2);

        if (item.getImage() != null) {
            ImageLoader.load(getContext(), item.getImage(), imageIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), imageIv);
        }

        titleTv.setText(item.getTitle());
        subtitleTv.setText(item.getSubtitle());

        // Defaults are primary_text_dark for the text and white for the background. Any color
        // string given must be one that Color.parseColor accepts.
        int textColor = item.getForegroundColor() != null ? Color.parseColor(item.getForegroundColor()) : getAppResources().getColor(R.color.primary_text_dark);
        titleTv.setTextColor(textColor);
        subtitleTv.setTextColor(textColor);

        int backgroundColor = item.getBackgroundColor() != null ? Color.parseColor(item.getBackgroundColor()) : getAppResources().getColor(R.color.white);
        infoLayout.setBackgroundColor(backgroundColor);

        // When the layout has a triangle, it gets the same background color as the info area.
        if (triangleIv != null) {
            triangleIv.setColor(backgroundColor);
        }

        // Each icon depends only on whether its own ServiceType is in the list, and a null list
        // hides all five.
        queueIv.setVisibility(item.getServiceTypeList() != null && item.getServiceTypeList().contains(ServiceType.QUEUE) ? View.VISIBLE : View.GONE);
        reservationIv.setVisibility(item.getServiceTypeList() != null && item.getServiceTypeList().contains(ServiceType.RESERVE) ? View.VISIBLE : View.GONE);
        appointmentIv.setVisibility(item.getServiceTypeList() != null && item.getServiceTypeList().contains(ServiceType.APPOINTMENT) ? View.VISIBLE : View.GONE);
        takeawayIv.setVisibility(item.getServiceTypeList() != null && item.getServiceTypeList().contains(ServiceType.TAKEAWAY) ? View.VISIBLE : View.GONE);
        banquetIv.setVisibility(item.getServiceTypeList() != null && item.getServiceTypeList().contains(ServiceType.BANQUET) ? View.VISIBLE : View.GONE);

        if (serviceLayout != null) {
            // Show at most three service icons; placeholders keep the row aligned.
            int visibility = 0;
            // Counts visible children in layout order and hides every one after the third. With
            // four icons visible, the fourth is hidden, but the count still ends at 4, which
            // selects the no-placeholder branch below.
            for (int i=0; i<serviceLayout.getChildCount(); i++) {
                if (serviceLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibility++;
                    if (visibility > 3) {
                        serviceLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }

            // Two icons get one INVISIBLE placeholder and one icon gets two, so the row always
            // reserves room for three. With zero, three or more icons, both placeholders are GONE.
            if (visibility == 2) {
                placeholder1.setVisibility(View.INVISIBLE);
                placeholder2.setVisibility(View.GONE);
            } else if (visibility == 1) {
                placeholder1.setVisibility(View.INVISIBLE);
                placeholder2.setVisibility(View.INVISIBLE);
            } else {
                placeholder1.setVisibility(View.GONE);
                placeholder2.setVisibility(View.GONE);
            }
        }

        adTv.setVisibility(LandingItemType.TICKET_IMAGE_TEXT_AD.equals(item.getItemType()) || LandingItemType.IMAGE_TEXT_AD.equals(item.getItemType()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.getPromotionTagImage())) {
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(item.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Large round image-and-text rows use the same color rules and defaults as bindTextItem, have
     * no service icons, and show the ad label only for LARGE_ROUND_IMAGE_TEXT_AD.
     */
    protected void bindLargeRoundTextItem(LandingItemDto item, final View view) {
        if (item == null || view == null || getContext() == null) {
            return ;
        }

        ImageView imageIv = view.findViewById(R.id.image_iv);
        TextView adTv = view.findViewById(R.id.ad_tv);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView subtitleTv = view.findViewById(R.id.subtitle_tv);
        LinearLayout infoLayout = view.findViewById(R.id.info_layout);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);

        int textColor = item.getForegroundColor() != null ? Color.parseColor(item.getForegroundColor()) : getAppResources().getColor(R.color.primary_text_dark);
        titleTv.setTextColor(textColor);
        subtitleTv.setTextColor(textColor);

        int backgroundColor = item.getBackgroundColor() != null ? Color.parseColor(item.getBackgroundColor()) : getAppResources().getColor(R.color.white);
        infoLayout.setBackgroundColor(backgroundColor);


        if (item.getImage() != null) {
            ImageLoader.load(getContext(), item.getImage(), imageIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), imageIv);
        }
        titleTv.setText(item.getTitle());
        subtitleTv.setText(item.getSubtitle());
        adTv.setVisibility(LandingItemType.LARGE_ROUND_IMAGE_TEXT_AD.equals(item.getItemType()) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(item.getPromotionTagImage())) {
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(item.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a tab strip and pager for a TABS section. Each child section becomes a page bound
     * through bindSection, and a MagicIndicator navigator draws one tab per page with its icon,
     * title and colors.
     */
    protected void bindTabSection(LandingSectionDto landingSection, View view) {
        if (landingSection == null || getContext() == null) {
            return ;
        }

        MagicIndicator tabIndicator = view.findViewById(R.id.service_indicator);
        ViewPager tabPager = view.findViewById(R.id.service_fragment_pager);

        // Setup runs only while the pager has no adapter yet; later binds of the same view keep
        // the pages and tabs that were already built.
        if (tabPager != null && tabPager.getAdapter() == null) {
            // Each page view is bound through bindSection, so a page can be any section type the
            // dispatcher handles.
            ServiceFragmentPagerAdapter<SectionItem> tabAdapter = new ServiceFragmentPagerAdapter<>(getContext(), (item, position, itemView, viewType) -> {
                LandingSectionDto section = (LandingSectionDto) Optional.ofNullable(item).map(SectionItem::getData).orElse(null);
                if (section != null) {
                    bindSection(section, itemView);
                }
            });
            // Each child's layout comes from getSectionLayoutRes, given the child's section type
            // name, or null when it has none, which gives the items layout.
            tabAdapter.addAll(ListUtils.map(landingSection.getSectionList(), (ListUtils.Mapper<LandingSectionDto, SectionItem>) item -> {
                SectionItem sectionItem = new SectionItem<>();
                sectionItem.setData(item);
                sectionItem.setLayoutRes(getSectionLayoutRes(item.getSectionType() != null ? item.getSectionType().toString() : null));
                return sectionItem;
            }));
            tabPager.setAdapter(tabAdapter);

            // Raises the off-screen page limit step by step after the pager is set up.
            int offScreenCount = (landingSection.getSectionList().size() - 1) > 1 ? (landingSection.getSectionList().size() - 1) : 0;
            // Example with four child sections: offScreenCount is 3, so range emits 2, 3 and 4,
            // each delayed 300 ms and applied on the main thread, leaving a limit of 4. With one
            // or two children the count is 0 and no limit is set.
            Observable.range(2, offScreenCount).delay(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<Integer>) integer -> {
                if (tabPager != null) {
                    tabPager.setOffscreenPageLimit(integer);
                }
            });

            // The navigator reads its count and titles from tabAdapter, so the tabs follow the
            // same order as the pages.
            CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return tabAdapter.getCount();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    // When no section exists at that index, the title view stays empty, with no
                    // content and no click listener.
                    final LandingSectionDto serviceItem = (LandingSectionDto) Optional.ofNullable(tabAdapter).map(i -> i.getItem(index)).map(SectionItem::getData).orElse(null);

                    BadgeTitleView commonPagerTitleView = new BadgeTitleView(context);
                    if (serviceItem != null) {
                        commonPagerTitleView.setContentView(R.layout.tab_icon_title_horizontal);
                        final ImageView iconImageView = commonPagerTitleView.findViewById(R.id.tab_icon_iv);
                        final TextView titleTv = commonPagerTitleView.findViewById(R.id.tab_title_tv);


                        if (serviceItem.getTabImage() != null) {
                            iconImageView.setVisibility(View.VISIBLE);
                            // Tab icons use the android path: the first "icon/" becomes
                            // "icon/android/" before ListUtils.toIconUrl builds the URL.
                            String iconUrl = ListUtils.toIconUrl(serviceItem.getTabImage().replaceFirst("icon/", "icon/android/"));
                            ImageLoader.load(LandingFragmentAbstract.this.getContext(), iconUrl, iconImageView, false);
                        }

                        titleTv.setText(serviceItem.getTabTitle());
                        commonPagerTitleView.setOnPagerTitleChangeListener(new IPagerTitleView() {
                            @Override
                            public void onSelected(int index, int totalCount) {
                                // A selected tab uses the section's tint color, or primary_text; a
                                // deselected tab uses its foreground color, or secondary_text.
                                // Icon and title always share the color.
                                int color = serviceItem.getTabTintColor() != null ? Color.parseColor(serviceItem.getTabTintColor()) : getAppResources().getColor(R.color.primary_text);

                                iconImageView.setColorFilter(color);
                                titleTv.setTextColor(color);
                            }

                            @Override
                            public void onDeselected(int index, int totalCount) {
                                int color = serviceItem.getTabForegroundColor() != null ? Color.parseColor(serviceItem.getTabForegroundColor()) : getAppResources().getColor(R.color.secondary_text);

                                iconImageView.setColorFilter(color);
                                titleTv.setTextColor(color);
                            }

                            @Override
                            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                            }

                            @Override
                            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                            }
                        });
                        // Tapping a title moves the pager to that index; the helper bound below
                        // carries the change back to the indicator.
                        commonPagerTitleView.setOnClickListener(v -> {
                            tabPager.setCurrentItem(index);
                        });
                    }

                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    CommonPagerIndicator indicator = new CommonPagerIndicator(context) {

                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);

                            // The indicator is recolored on every page change to that page's tint
                            // color, falling back to colorAccentLight.
                            SectionItem serviceFragmentPagerItem = tabAdapter.getItem(position);
                            LandingSectionDto section = (LandingSectionDto) serviceFragmentPagerItem.getData();
                            int color = section.getTabTintColor() != null ? Color.parseColor(section.getTabTintColor()) : LandingFragmentAbstract.this.getAppResources().getColor(R.color.colorAccentLight);
                            setIndicatorColor(color);
                        }
                    };

                    // The starting color is taken from the page that is current when the indicator
                    // is created, because onPageSelected has not been called for it yet.
                    final SectionItem item = tabAdapter.getItem(tabPager.getCurrentItem());
                    final LandingSectionDto section = (LandingSectionDto) item.getData();

                    int color = section.getTabTintColor() != null ? Color.parseColor(section.getTabTintColor()) : LandingFragmentAbstract.this.getAppResources().getColor(R.color.colorAccentLight);
                    indicator.setIndicatorColor(color);
                    return indicator;
                }
            };
            CommonNavigator navigator = new CommonNavigator(getContext());
            navigator.setScrollPivotX(0.25f);
            navigator.setSkimOver(true);
            navigator.setSmoothScroll(true);
            navigator.setAdapter(navigatorAdapter);

            if (tabIndicator != null) {
                tabIndicator.setNavigator(navigator);
                // ViewPagerHelper forwards the pager's scroll and selection events to the
                // indicator, so both stay on the same tab.
                ViewPagerHelper.bind(tabIndicator, tabPager);
                tabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (tabIndicator != null) {
                            tabIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // After the first layout, adjust mode is turned on only when the
                            // titles together are narrower than the indicator, for example 300 px
                            // of titles in a 360 px strip. The adapter is then notified so the
                            // titles are rebuilt in that mode.
                            navigator.setAdjustMode(navigator.getTitleContainer().getWidth() < tabIndicator.getWidth());
                            navigatorAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns a landing action and its JSON parameter string into navigation. After the switch,
     * every non-null action is logged with its parsed parameters, including values the switch does
     * not handle; a null action does nothing.
     */
    protected void handleLandingAction(LandingAction action, String actionParameters) {
        if (action != null) {
            // A null parameter string gives a null object, so every Optional lookup below yields
            // null. A string that Gson cannot parse as a JSON object throws here.
            JsonObject parameterJson = actionParameters != null ? gson.fromJson(actionParameters, JsonObject.class) : null;


            switch (action) {
                case FOLDER:
                    // Parameters are read as optional strings, and a missing key gives null.
                    String folderCode = Optional.ofNullable(parameterJson).map(k -> k.get("folderCode")).map(JsonElement::getAsString).orElse(null);
                    String serviceType = Optional.ofNullable(parameterJson).map(k -> k.get("serviceType")).map(JsonElement::getAsString).orElse(null);

                    Intent folderIntent = null;
                    // A folder code opens FolderActivity for that folder; without one,
                    // GridFolderActivity opens instead. Either intent gets the service type if one
                    // is present.
                    if (folderCode != null) {
                        folderIntent = new Intent(getActivity(), FolderActivity.class);
                        folderIntent.putExtra("FOLDER_CODE", folderCode);
                    } else {
                        folderIntent = new Intent(getActivity(), GridFolderActivity.class);
                    }

                    if (serviceType != null) {
                        folderIntent.putExtra("SERVICE_TYPE", serviceType);
                    }

                    startActivity(folderIntent);
                    analytics.logEvent(getContext(), "LANDING_FOLDER");
                    break;
                case SEARCH:
                    String query = Optional.ofNullable(parameterJson).map(k -> k.get("query")).map(JsonElement::getAsString).orElse(null);
                    String subQuery = Optional.ofNullable(parameterJson).map(k -> k.get("subQuery")).map(JsonElement::getAsString).orElse(null);
                    String serviceType2 = Optional.ofNullable(parameterJson).map(k -> k.get("serviceType")).map(JsonElement::getAsString).orElse(null);

                    // Routing order: a serviceType sends the query to SearchResultActivity.
                    // Otherwise, a query naming a service type redirects HomeActivity to that
                    // service's landing, and any other query goes to SearchActivity. For example,
                    // query RACK_PRODUCT with subQuery CASH_COUPON gives
                    // ACTION_REDIRECT_CASH_COUPON_LANDING.
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    if (serviceType2 != null) {
                        intent = new Intent(getActivity(), SearchResultActivity.class);
                        if (query != null) {
                            SearchWrapper searchWrapper = new SearchWrapper();
                            // Service.valueOf throws IllegalArgumentException when the query is
                            // not a Service constant name.
                            searchWrapper.setServiceList(ListUtils.map(Collections.singletonList(Service.valueOf(query)), new ListUtils.Mapper<Service, SearchableItem>() {
                                @Override
                                public SearchableItem map(Service item) {
                                    return new SearchableItem(item.toString());
                                }
                            }));
                            intent.putExtra("EXTRA_SEARCH_WRAPPER", searchWrapper);
                        }

                        intent.putExtra("SERVICE_TYPE", serviceType2);
                    } else if (ServiceType.QUEUE.name().equals(query)) {
                        // CLEAR_TOP clears the activities above an existing HomeActivity in the
                        // task, and the action string tells it which service landing to show.
                        intent = new Intent(getActivity(), HomeActivity.class);
                        intent.setAction("ACTION_REDIRECT_QUEUE_LANDING");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (ServiceType.RESERVE.name().equals(query)) {
                        intent = new Intent(getActivity(), HomeActivity.class);
                        intent.setAction("ACTION_REDIRECT_RESERVATION_LANDING");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (ServiceType.TAKEAWAY.name().equals(query)) {
                        intent = new Intent(getActivity(), HomeActivity.class);
                        intent.setAction("ACTION_REDIRECT_TAKEAWAY_LANDING");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (ServiceType.APPOINTMENT.name().equals(query)) {
                        intent = new Intent(getActivity(), HomeActivity.class);
                        intent.setAction("ACTION_REDIRECT_APPOINTMENT_LANDING");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (ServiceType.BANQUET.name().equals(query)) {
                        intent = new Intent(getActivity(), HomeActivity.class);
                        intent.setAction("ACTION_REDIRECT_BANQUET_LANDING");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (ServiceType.RACK_PRODUCT.name().equals(query)) {
                        if ("CASH_COUPON".equals(subQuery)) {
                            intent = new Intent(getActivity(), HomeActivity.class);
                            intent.setAction("ACTION_REDIRECT_CASH_COUPON_LANDING");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent = new Intent(getActivity(), HomeActivity.class);
                            intent.setAction("ACTION_REDIRECT_PRODUCT_LANDING");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    } else if (ServiceType.ECOUPON.name().equals(query)) {
                        intent = new Intent(getActivity(), HomeActivity.class);
                        intent.setAction("ACTION_REDIRECT_ECOUPON_LANDING");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(getActivity(), SearchActivity.class);
                        // Only queries that matched no service type above reach here, and they too
                        // must be Service constant names.
                        if (query != null) {
                            SearchWrapper searchWrapper = new SearchWrapper();
                            searchWrapper.setServiceList(ListUtils.map(Collections.singletonList(Service.valueOf(query)), new ListUtils.Mapper<Service, SearchableItem>() {
                                @Override
                                public SearchableItem map(Service item) {
                                    return new SearchableItem(item.toString());
                                }
                            }));
                            intent.putExtra("EXTRA_SEARCH_WRAPPER", searchWrapper);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    startActivity(intent);
                    break;
                case PRODUCT:
                    String categoryCode = Optional.ofNullable(parameterJson).map(k -> k.get("categoryCode")).map(JsonElement::getAsString).orElse(null);
                    String productCode = Optional.ofNullable(parameterJson).map(k -> k.get("productCode")).map(JsonElement::getAsString).orElse(null);

                    // A product code adds the detail action so ProductActivity opens on that
                    // product. A category code is passed along without changing the action.
                    Intent intent1 = new Intent(getActivity(), ProductActivity.class);
                    if (categoryCode != null) {
                        intent1.putExtra("CATEGORY_CODE", categoryCode);
                    }
                    if (productCode != null) {
                        intent1.putExtra("PRODUCT_CODE", productCode);
                        intent1.setAction("ACTION_OPEN_PRODUCT_DETAIL");
                    }
                    intent1.putExtra("FROM", "LANDING");
                    startActivity(intent1);
                    analytics.logEvent(getContext(), "LANDING_RACK_PRODUCT");
                    break;
                case RESTAURANT:
                    String restUrlId = Optional.ofNullable(parameterJson).map(k -> k.get("restUrlId")).map(JsonElement::getAsString).orElse(null);
                    String serviceType3 = Optional.ofNullable(parameterJson).map(k -> k.get("serviceType")).map(JsonElement::getAsString).orElse(null);

                    // The restaurant id is put into the intent even when it is null. A service
                    // type picks the matching detail action, and ServiceType.valueOf throws for a
                    // name that is not a constant.
                    Intent intent2 = new Intent(getActivity(), RestDetailActivity.class);
                    intent2.putExtra("REST_URL_ID", restUrlId);
                    intent2.putExtra("FROM", "LANDING");
                    if (serviceType3 != null) {
                        // Service types without a case, such as RACK_PRODUCT or ECOUPON, leave the
                        // intent without an action.
                        switch (ServiceType.valueOf(serviceType3)) {
                            case QUEUE:
                                intent2.setAction("com.velsavex.ACTION_QUEUE");
                                break;
                            case RESERVE:
                                intent2.setAction("com.velsavex.ACTION_RESERVATION");
                                break;
                            case APPOINTMENT:
                                intent2.setAction("com.velsavex.ACTION_APPOINTMENT");
                                break;
                            case TAKEAWAY:
                                intent2.setAction("com.velsavex.ACTION_TAKEAWAY");
                                break;
                            case BANQUET:
                                intent2.setAction("com.velsavex.ACTION_BANQUET");
                                break;
                        }
                    }

                    startActivity(intent2);
                    analytics.logEvent(getContext(), "LANDING_RESTAURANT");
                    break;
                case WEB_VIEW:
                    String url = Optional.ofNullable(parameterJson).map(k -> k.get("url")).map(JsonElement::getAsString).orElse(null);
                    String type = Optional.ofNullable(parameterJson).map(k -> k.get("type")).map(JsonElement::getAsString).orElse(null);

                    // CLP pages ignore the url parameter and always open WebUrls.CLP_URLS[1].
                    // Campaign pages are started through the dispatcher's startActivityWithCheck,
                    // and any other type opens the given url in WebViewActivity.
                    if ("CLP".equals(type)) {
                        Intent intent3 = new Intent(getActivity(), ClpWebViewActivity.class);
                        intent3.putExtra("URL", WebUrls.CLP_URLS[1]);
                        startActivity(intent3);
                    } else if ("CAMPAIGN".equals(type)) {
                        Intent intent3 = new Intent(getActivity(), CampaignWebViewActivity.class);
                        intent3.putExtra("URL", url);
                        LandingFragmentAbstractDispatcher.startActivityWithCheck(this, intent3);
                    } else {
                        Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                        intent3.putExtra("URL", url);
                        startActivity(intent3);
                    }
                    break;
                case COUPON:
                    String couponCode = Optional.ofNullable(parameterJson).map(k -> k.get("couponCode")).map(JsonElement::getAsString).orElse(null);

                    if (couponCode != null) {
                        final String language = ListUtils.getLanguage();
                        // Fetches the coupon with only the code and the current language set,
                        // using the io scheduler; the reply is handled on the main thread.
                        landingApiService.requestEcoupon(null, couponCode, null, null, language).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(getActivity(), false, true) {
                            @Override
                            public void onSuccess(GenericReplyData<MobileEcouponDto> mobileEcouponDtoGenericReplyData) {
                                MobileEcouponDto couponDto = Optional.ofNullable(mobileEcouponDtoGenericReplyData).map(GenericReplyData::getPayload).orElse(null);
                                // A reply without a payload opens nothing and logs nothing.
                                if (couponDto != null) {

                                    // A coupon with an info id opens the ticket screen with a
                                    // fade-up animation; one without opens the detail screen. Both
                                    // intents carry the coupon and the LANDING origin.
                                    if (couponDto.getInfoId() != null) {
                                        Intent intent4 = new Intent(LandingFragmentAbstract.this.getActivity(), EcouponTicketActivity.class);
                                        intent4.putExtra("ECOUPON_DETAIL", couponDto);
                                        intent4.putExtra("FROM", "LANDING");
                                        LandingFragmentAbstract.this.startActivityWithAnimation(intent4, R.anim.fade_up_in, R.anim.hold);
                                    } else {
                                        Intent intent4 = new Intent(LandingFragmentAbstract.this.getActivity(), EcouponDetailActivity.class);
                                        intent4.putExtra("ECOUPON_DETAIL", couponDto);
                                        intent4.putExtra("FROM", "LANDING");
                                        LandingFragmentAbstract.this.startActivity(intent4);
                                    }

                                    LandingFragmentAbstract.this.analytics.logEvent(LandingFragmentAbstract.this.getContext(), "LANDING_ECOUPON");
                                }
                            }
                        });
                    } else {
                        // Without a coupon code, the e-coupon list opens instead.
                        Intent intent3 = new Intent(getActivity(), EcouponListActivity.class);
                        startActivity(intent3);
                        analytics.logEvent(getContext(), "LANDING_ECOUPON");
                    }
                    break;
                case BANQUET_SEARCH:
                    openActivity(BanquetSearchActivity.class);
                    break;
                case HYPERLINK:
                    String webUrl = Optional.ofNullable(parameterJson).map(k -> k.get("url")).map(JsonElement::getAsString).orElse(null);

                    if (webUrl != null) {
                        // HYPERLINK passes the url to whatever app handles ACTION_VIEW; a missing
                        // url does nothing.
                        final Intent intent3 = new Intent(Intent.ACTION_VIEW);
                        intent3.setData(Uri.parse(webUrl));
                        startActivity(intent3);
                    }
                    break;
            }

            analytics.logLandingAction(action, parameterJson);
        }
    }

    @LayoutRes
    protected int getSectionLayoutRes(String type) {
        // Null or unknown section type names fall back to the items layout, and so do constants
        // that have no case below.
        if (EnumUtils.isValidEnum(LandingSectionType.class, type)) {

            LandingSectionType sectionType = LandingSectionType.valueOf(type);
            switch (sectionType) {
                case TABS:
                    return R.layout.item_landing_section_tabs;
                case ADS:
                    return R.layout.item_ad;
                case HEADER_ITEMS:
                    return R.layout.item_landing_section_header_items;
                case ITEMS:
                    return R.layout.item_landing_section_items;
            }
        }

        return R.layout.item_landing_section_items;
    }

    /**
     * Starts the intent only when one is given; null is ignored.
     */
    public void startIntentIfPresent(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Only a ListItem carrying a LandingItemDto dispatches an action, and true is returned
        // only in that case.
        IFlexible item = adapter.getItem(position);

        if (item instanceof ListItem) {
            ListItem listItem = (ListItem) item;

            if (listItem.getData() instanceof LandingItemDto) {
                final LandingItemDto landingItem = (LandingItemDto) listItem.getData();

                if (landingItem != null) {
                    handleLandingAction(landingItem.getAction(), landingItem.getActionParameters());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void unbindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {
        // Pairs with bindShimmerItem: a skeleton row's shimmer stops when its holder is unbound.
        if (layoutRes == R.layout.item_landing_item_ticket_image_text_skeleton) {
            ShimmerLayout shimmerLayout = holder.itemView.findViewById(R.id.shimmer_layout);
            shimmerLayout.stopShimmerAnimation();
        }
    }

    @Override
    public void bindViewHolder(final SectionItem<LandingSectionDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder viewHolder, int position, List<Object> payloads) {
        // A null item or null data still reaches bindSection, which binds the service entries if
        // the view contains that layout.
        LandingSectionDto landingSectionDto = Optional.ofNullable(item).map(SectionItem::getData).orElse(null);
        bindSection(landingSectionDto, viewHolder.itemView);
    }

    @Override
    public void unbindViewHolder(final SectionItem<LandingSectionDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder viewHolder, int position) {

    }

    /**
     * bindItemView matches the value passed as layoutRes against layout ids.
     */
    @Override
    public void bindViewHolder(final ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder viewHolder, int position, List payloads) {

        // Rows whose data is null are not rebound and keep whatever they showed before.
        Object itemDto = Optional.ofNullable(item).map(ListItem::getData).orElse(null);
        if (itemDto != null) {
            bindItemView(layoutRes, itemDto, viewHolder.itemView);
        }
    }

    /**
     * LandingItemDto rows are routed by layout id alone. For any other data, both the layout id
     * and the data class must match, so a mismatched pair leaves the view as it was.
     */
    protected void bindItemView(@LayoutRes int layoutRes, Object item, View itemView) {
        if (item instanceof LandingItemDto) {
            LandingItemDto landingItemDto = (LandingItemDto) item;

            switch (layoutRes) {
                case R.layout.item_landing_item_ticket_image_text:
                case R.layout.item_landing_item_image_text:
                    bindTextItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_image:
                case R.layout.item_landing_item_ticket_image:
                    bindImageItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_banner_image:
                    bindBannerItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_ticket_image_text_skeleton:
                    bindShimmerItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_square_round_image:
                    bindSquareImageItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_large_round_image:
                    bindLargeRoundImageItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_large_round_image_text:
                    bindLargeRoundTextItem(landingItemDto, itemView);
                    break;
                case R.layout.item_landing_item_product_large:
                case R.layout.item_landing_item_product_vertical:
                    // The product layouts bind only a LandingProductItemDto; a plain
                    // LandingItemDto with these ids binds nothing.
                    if (landingItemDto instanceof LandingProductItemDto) {
                        bindLandingProductItem((LandingProductItemDto) landingItemDto, itemView);
                    }
                    break;
            }
        } else {
            switch (layoutRes) {
                // With non-landing data, the vertical product layout is bound from a
                // RackProductSummaryDto through PriceFormatter.
                case R.layout.item_landing_item_product_vertical:
                    if (item instanceof RackProductSummaryDto) {
                        bindRackProductItem((RackProductSummaryDto) item, itemView);
                    }
                    break;
                case R.layout.item_product_summary:
                    if (item instanceof RackProductSummaryDto) {
                        bindProductSummary((RackProductSummaryDto) item, itemView);
                    }
                    break;
                case R.layout.item_product_category:
                    if (item instanceof RackProductCategoryDto) {
                        bindProductCategory((RackProductCategoryDto) item, itemView);
                    }
                    break;
                case R.layout.item_shop:
                    if (item instanceof MobileShopSummaryDto) {
                        bindRestaurantSummary((MobileRestaurantSummaryDto) item, itemView);
                    }
                    break;
                case R.layout.item_ecoupon:
                    if (item instanceof MobileEcouponDto) {
                        bindEcouponItem((MobileEcouponDto) item, itemView);
                    }
                    break;
            }
        }
    }

    // Binds an ITEMS section; nothing to do by default.
    protected void bindEmptySection(LandingSectionDto section, final View view) {
    }

    private void bindRackProductItem(RackProductSummaryDto rackProductSummaryDto, View view) {
        if (rackProductSummaryDto == null || view == null) {
            return ;
        }

        PriceFormatter.bindProduct(getContext(), rackProductSummaryDto, view);
    }

    private void bindLandingProductItem(LandingProductItemDto landingProductItemDto, View view) {
        if (landingProductItemDto == null || view == null) {
            return ;
        }

        // Copies the landing product into a RackProductSummaryDto so PriceFormatter.bindProduct
        // can draw it like a rack product. The item's title becomes the brand name, its subtitle
        // the product name, and the remaining quota is always set to 1.
        final RackProductSummaryDto product = new RackProductSummaryDto();
        product.setProductCode(landingProductItemDto.getProductCode());
        product.setProductName(landingProductItemDto.getSubtitle());
        product.setProductShortDescription(landingProductItemDto.getShortDescription());
        product.setOriginalPrice(landingProductItemDto.getOriginalPrice());
        product.setSellingPrice(landingProductItemDto.getSellingPrice());
        product.setIconImageUrl(landingProductItemDto.getImage());
        product.setRemainingQuota(1);
        product.setBrandImage(landingProductItemDto.getBrandImage());
        product.setBrandName(landingProductItemDto.getTitle());
        product.setPackageIconImage(landingProductItemDto.getPackageIconImage());
        product.setProductImageScale(landingProductItemDto.getProductImageScale());
        product.setBookmark(landingProductItemDto.getBookmark());
        product.setPackageCashCoupon(landingProductItemDto.getPackageCashCoupon());
        product.setCashCouponOriginalPrice(landingProductItemDto.getCashCouponOriginalPrice());
        product.setCashCouponSellingPrice(landingProductItemDto.getCashCouponSellingPrice());
        product.setPromotionTagImage(landingProductItemDto.getPromotionTagImage());

        PriceFormatter.bindProduct(getContext(), product, view);
    }

    private void bindEcouponItem(MobileEcouponDto couponDto, View view) {
        if (couponDto == null || view == null) {
            return ;
        }

        final TextView titleTv = view.findViewById(R.id.ecoupon_title_tv);
        final TextView expiredDateTv = view.findViewById(R.id.ecoupon_expired_date_tv);
        final ImageView enlargeIv = view.findViewById(R.id.ecoupon_image_iv);

        titleTv.setText(couponDto.getTitle());
        // The expiry timestamp is formatted as yyyy-MM-dd in Joda's default time zone and inserted
        // into the expire_date_format string.
        expiredDateTv.setText(String.format(getString(R.string.expire_date_format), new DateTime(couponDto.getExpiredTimestamp()).toString("yyyy-MM-dd")));
        if (couponDto.getEnlargeImageUrl() != null) {
            ImageLoader.load(getContext(), couponDto.getEnlargeImageUrl(), enlargeIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), enlargeIv);
        }
    }

    private void bindProductSummary(RackProductSummaryDto productSummaryDto, View view) {
        if (productSummaryDto == null || view == null) {
            return ;
        }

        ImageView productIconIv = view.findViewById(R.id.product_icon_iv);
        TextView productNameTv = view.findViewById(R.id.product_name_tv);
        TextView productPriceTv = view.findViewById(R.id.product_price_tv);
        CardView overlayLayout = view.findViewById(R.id.overlay_layout);
        TextView overlayMessageTv = view.findViewById(R.id.overlay_message_tv);
        final ImageView promotionTagIv = view.findViewById(R.id.promotion_tag_iv);

        // The overlay is shown only when the remaining quota is 0 or less, and then it reads
        // sold_out in red.
        overlayLayout.setVisibility(productSummaryDto.getRemainingQuota() > 0 ? View.GONE : View.VISIBLE);
        overlayMessageTv.setText(getString(productSummaryDto.getRemainingQuota() > 0 ? R.string.unavailable : R.string.sold_out));
        overlayMessageTv.setTextColor(productSummaryDto.getRemainingQuota() > 0 ? getAppResources().getColor(R.color.primary_text) : getAppResources().getColor(R.color.red));

        if (productSummaryDto.getIconImageUrl() != null) {
            ImageLoader.load(getContext(), productSummaryDto.getIconImageUrl(), productIconIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), productIconIv);
        }

        productNameTv.setText(productSummaryDto.getProductName());

        String formattedPrice = PriceFormatter.format(productSummaryDto.getSellingPrice());
        String formattedOldPrice = PriceFormatter.format(productSummaryDto.getOriginalPrice());

        // A discounted price is followed by the struck-through original price.
        SpannableString priceString = null;
        // Two prices are shown when the original price is null or differs from the selling price.
        // For example, if the formatted prices are "80" and "100", the text is "80 100" and the
        // strikethrough, grey and 0.75-size spans cover indexes 3 to 6.
        if (productSummaryDto.getOriginalPrice() == null || productSummaryDto.getSellingPrice().compareTo(productSummaryDto.getOriginalPrice()) != 0) {
            priceString = new SpannableString(String.format("%s %s", formattedPrice, formattedOldPrice));
            priceString.setSpan(new StrikethroughSpan(), formattedPrice.length() + 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceString.setSpan(new ForegroundColorSpan(getAppResources().getColor(R.color.secondary_text_dark)), formattedPrice.length() + 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceString.setSpan(new RelativeSizeSpan(0.75f), formattedPrice.length() + 1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            priceString = new SpannableString(formattedPrice);
        }
        // In both branches, the selling price part, from index 0 to its length, gets the product
        // color.
        priceString.setSpan(new ForegroundColorSpan(getAppResources().getColor(R.color.product)), 0, formattedPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        productPriceTv.setText(priceString);

        if (!TextUtils.isEmpty(productSummaryDto.getPromotionTagImage())) {
            if (promotionTagIv.getTag() == null) {
                promotionTagIv.setTag(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        promotionTagIv.setImageDrawable(resource);
                    }
                });
            }
            GlideApp.with(getContext()).load(productSummaryDto.getPromotionTagImage()).into((SimpleTarget) promotionTagIv.getTag());
            promotionTagIv.setVisibility(View.VISIBLE);
        } else {
            if (promotionTagIv.getTag() != null) {
                GlideApp.with(getContext()).clear((SimpleTarget) promotionTagIv.getTag());
            }
            promotionTagIv.setVisibility(View.GONE);
        }
    }

    protected void bindProductCategory(RackProductCategoryDto rackProductCategoryDto, View view) {
        PriceFormatter.bindCategory(getContext(), rackProductCategoryDto, view);
    }

    /**
     * The section's action parameter string names the ad slot. FIRST and SECOND map to the two
     * home-page placements, and any other value leaves the ad container unloaded.
     */
    protected void bindAdSection(LandingSectionDto landingSection, View view) {
        final String placementName = landingSection.getActionParameters();
        AdContainer.AdPlacement placement = null;

        if ("FIRST".equals(placementName)) {
            placement = AdContainer.AdPlacement.HOME_PAGE_FIRST_AD;
        } else if ("SECOND".equals(placementName)) {
            placement = AdContainer.AdPlacement.HOME_PAGE_SECOND_AD;
        }

        if (placement != null) {
            final AdContainer adContainer = view.findViewById(R.id.ad_container);
            adContainer.loadAd(getContext(), placement);
        }
    }

    /**
     * Binds the fixed set of service entry buttons; each one opens a nested service landing
     * through openServiceLanding.
     */
    protected void bindServiceEntries(LandingSectionDto landingSection, View view) {
        final ImageView queueEntryIv = view.findViewById(R.id.queue_entry_iv);
        final ImageView reservationEntryIv = view.findViewById(R.id.reservation_entry_iv);
        final ImageView takeawayEntryIv = view.findViewById(R.id.takeaway_entry_iv);
        final ImageView appointmentEntryIv = view.findViewById(R.id.appointment_entry_iv);
        final ImageView banquetEntryIv = view.findViewById(R.id.banquet_entry_iv);
        final ImageView productEntryIv = view.findViewById(R.id.product_entry_iv);
        final ImageView cashCouponEntryIv = view.findViewById(R.id.cash_coupon_entry_iv);
        final ImageView ecouponEntryIv = view.findViewById(R.id.ecoupon_entry_iv);


        ConstraintLayout serviceItemLayout = view.findViewById(R.id.service_entry_layout);
        if (serviceItemLayout != null) {
            // Scales icon size and margins of each entry to its measured size.
            for (int i=0; i<serviceItemLayout.getChildCount(); i++) {
                final View child = serviceItemLayout.getChildAt(i);

                if (child != null) {
                    // Each child gets a one-shot layout listener, because its size is known only
                    // after layout. For example, with an icon factor of 0.5, a 120 px tall
                    // ActionButton gets a 60 px icon, and the margin on all four sides is the
                    // child's width times the padding factor.
                    child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (child != null) {
                                child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (child instanceof ActionButton) {
                                    ((ActionButton) child).setIconSize(0, child.getHeight() * Float.valueOf(getString(R.string.landing_service_icon_size_scale_factor)));
                                }
                                // Both factors are kept as string resources and parsed with
                                // Float.valueOf, which throws NumberFormatException if the text is
                                // not a number.
                                int margin = (int) (child.getWidth() * Float.valueOf(getString(R.string.landing_service_icon_padding_scale_factor)));
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                                params.setMargins(margin, margin, margin, margin);
                            }
                        }
                    });
                }
            }
        }

        queueEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.QUEUE, null);
            }
        });

        reservationEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.RESERVE, null);
            }
        });

        appointmentEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.APPOINTMENT, null);
            }
        });

        takeawayEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.TAKEAWAY, null);
            }
        });

        banquetEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.BANQUET, null);
            }
        });

        productEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.RACK_PRODUCT, null);
            }
        });

        // The cash coupon entry shares RACK_PRODUCT with the product entry and differs only by the
        // CASH_COUPON subquery.
        cashCouponEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.RACK_PRODUCT, "CASH_COUPON");
            }
        });

        ecouponEntryIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openServiceLanding(ServiceType.ECOUPON, null);
            }
        });
    }

    /**
     * Dispatches on the section type. A null section is treated as the service-entry header, but
     * only when the view contains service_entry_layout; otherwise nothing is bound.
     */
    protected void bindSection(LandingSectionDto landingSection, View view) {
        if (landingSection != null) {
            final LandingSectionType type = landingSection.getSectionType();
            if (LandingSectionType.TABS.equals(type)) {
                bindTabSection(landingSection, view);
            } else if (LandingSectionType.HEADER_ITEMS.equals(type)) {
                bindSectionHeader(landingSection, view);
            } else if (LandingSectionType.ITEMS.equals(type)) {
                bindEmptySection(landingSection, view);
            } else if (LandingSectionType.ADS.equals(type)) {
                bindAdSection(landingSection, view);
            }
        } else if (view.findViewById(R.id.service_entry_layout) != null) {
            bindServiceEntries(landingSection, view);
        }
    }

    protected void bindSectionHeader(final LandingSectionDto section, View view) {
        final ConstraintLayout sectionHeaderLayout = view.findViewById(R.id.section_header_layout);
        final ImageView imageView = view.findViewById(R.id.section_header_iv);
        final TextView titleTv = view.findViewById(R.id.section_header_title_tv);
        final IconicsImageView actionIv = view.findViewById(R.id.section_header_action_iv);

        // The action icon shows only when the section has an action, yet the header is clickable
        // either way; handleLandingAction ignores a null action.
        actionIv.setVisibility(section.getAction() != null ? View.VISIBLE : View.GONE);
        sectionHeaderLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleLandingAction(section.getAction(), section.getActionParameters());
            }
        });

        // When the section has no image, the view is hidden and a placeholder is still loaded into
        // it.
        imageView.setVisibility(section.getImage() != null ? View.VISIBLE : View.GONE);
        if (section.getImage() != null) {
            String iconUrl = ListUtils.toIconUrl(section.getImage().replaceFirst("icon/", "icon/android/"));
            ImageLoader.load(getContext(), iconUrl, imageView, false);
        }else {
            ImageLoader.loadPlaceholder(getContext(), imageView);
        }

        titleTv.setText(section.getTitle());

        // White is the default here, unlike the dark default for item text; the one color tints
        // the title, the action icon and the header image.
        final int foregroundColor = section.getForegroundColor() != null ? Color.parseColor(section.getForegroundColor()) : getAppResources().getColor(R.color.white);
        titleTv.setTextColor(foregroundColor);
        actionIv.setColorFilter(foregroundColor);
        imageView.setColorFilter(foregroundColor);
    }

    public void scrollToTop() {
        // stopScroll comes first so an ongoing fling does not move the list after the jump. The
        // cast holds for the grid manager set in setupRecyclerView, since grid managers extend
        // LinearLayoutManager.
        if (landingRecyclerView != null && landingRecyclerView.getLayoutManager() != null) {
            landingRecyclerView.stopScroll();
            ((LinearLayoutManager) landingRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
    }

    /**
     * Opens the scanner with a fade-up enter animation while the current screen holds.
     */
    protected void startQrCodeScanner() {
        Intent intent = new Intent(getActivity(), QrCodeScannerActivity.class);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
    }

    public void openQrCodeScan() {
        // Starts the scanner through the generated permissions dispatcher instead of calling
        // startQrCodeScanner directly.
        LandingFragmentAbstractPermissionsDispatcher.startQrCodeScannerWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to the dispatcher so it can act on a permission request it started.
        LandingFragmentAbstractPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void startLocationSearch() {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.setAction("ACTION_LOCATION_SEARCH");
        startActivity(intent);
        analytics.logEvent(getContext(), "LANDING_NEARBY_SEARCH");
    }

    /**
     * Turns a search document into a TICKET_IMAGE_TEXT landing item that opens the restaurant when
     * tapped. For restUrlId r1 the parameters are {"restUrlId":"r1"}, which the RESTAURANT case in
     * handleLandingAction reads back.
     */
    protected LandingItemDto toLandingItem(Doc item) {
        final I18nLang i18nLang = I18nLang.valueOf(ListUtils.getLanguage());
        final LandingItemDto placeholderItem = new LandingItemDto();

        placeholderItem.setAction(LandingAction.RESTAURANT);
        placeholderItem.setActionParameters(String.format("{\"restUrlId\":\"%s\"}", item.getRestUrlId()));
        placeholderItem.setImage(PriceFormatter.toImageUrl(item));
        placeholderItem.setItemType(LandingItemType.TICKET_IMAGE_TEXT);
        // The subtitle is the first sub-region in the current language, or null when that list is
        // null.
        placeholderItem.setSubtitle(Optional.ofNullable(item).map(i -> i.getRegionSub(i18nLang)).map(i -> i.get(0)).orElse(null));
        placeholderItem.setTitle(item.getName(i18nLang));

        List<ServiceType> serviceTypeList = new ArrayList<>();
        // Service flags come from status codes. QUEUE is added for queue status A or P; TAKEAWAY
        // and BANQUET for status A. Reserve status A gives RESERVE for rest type FB and
        // APPOINTMENT for any other type, so an item never gets both.
        if (item.getQueueStatus() != null && ("A".equals(item.getQueueStatus()) || "P".equals(item.getQueueStatus()))) {
            serviceTypeList.add(ServiceType.QUEUE);
        }
        if ("A".equals(item.getTakeawayStatus())) {
            serviceTypeList.add(ServiceType.TAKEAWAY);
        }
        if ("FB".equals(item.getRestType()) && "A".equals(item.getReserveStatus())) {
            serviceTypeList.add(ServiceType.RESERVE);
        }
        if (!"FB".equals(item.getRestType()) && "A".equals(item.getReserveStatus())) {
            serviceTypeList.add(ServiceType.APPOINTMENT);
        }
        if ("A".equals(item.getBanquetStatus())) {
            serviceTypeList.add(ServiceType.BANQUET);
        }

        placeholderItem.setServiceTypeList(serviceTypeList);
        return placeholderItem;
    }

    /**
     * Builds a shop summary from a search document using the same availability rules as
     * toLandingItem. One image URL fills both image fields, and the rating count is set to 1.
     */
    protected MobileRestaurantSummaryDto toRestaurantSummary(Doc item) {
        final I18nLang i18nLang = I18nLang.valueOf(ListUtils.getLanguage());

        final MobileRestaurantSummaryWithDistanceDto restaurantSummaryDto = new MobileRestaurantSummaryWithDistanceDto();
        restaurantSummaryDto.setRestUrlId(item.getRestUrlId());
        restaurantSummaryDto.setImageUrl(PriceFormatter.toImageUrl(item));
        restaurantSummaryDto.setEnlargeImageUrl(PriceFormatter.toImageUrl(item));
        restaurantSummaryDto.setName(item.getName(i18nLang));
        restaurantSummaryDto.setAddress(item.getAddress(i18nLang));
        restaurantSummaryDto.setRatingCount(1);
        restaurantSummaryDto.setCuisine(item.getCuisine(i18nLang));
        // Display tags are joined with "#", the same separator bindRestaurantSummary splits on.
        restaurantSummaryDto.setDisplayTags(Optional.ofNullable(item).map(i -> i.getDisplayTags(i18nLang)).map(i -> TextUtils.join("#", i)).orElse(null));
        restaurantSummaryDto.setDistrict(Optional.ofNullable(item).map(i -> i.getRegionSub(i18nLang)).map(i -> i.get(0)).orElse(null));
        restaurantSummaryDto.setDistance(Optional.ofNullable(item.getDistance()).orElse(null));
        restaurantSummaryDto.setQueueAvailable(item.getQueueStatus() != null && ("A".equals(item.getQueueStatus()) || "P".equals(item.getQueueStatus())));
        restaurantSummaryDto.setTakeawayAvailable("A".equals(item.getTakeawayStatus()));
        restaurantSummaryDto.setReservationAvailable("FB".equals(item.getRestType()) && "A".equals(item.getReserveStatus()));
        restaurantSummaryDto.setAppointmentAvailable(!"FB".equals(item.getRestType()) && "A".equals(item.getReserveStatus()));
        restaurantSummaryDto.setBanquetAvailable("A".equals(item.getBanquetStatus()));
        return restaurantSummaryDto;
    }

    protected void bindRestaurantSummary(MobileRestaurantSummaryDto item, final View view) {
        if (item == null || view == null) {
            return ;
        }

        ImageView iconIv = view.findViewById(R.id.rest_icon_iv);
        TextView restUrlIdTv = view.findViewById(R.id.rest_url_id_tv);
        TextView nameTv = view.findViewById(R.id.rest_name_tv);
        RatingBarView ratingView = view.findViewById(R.id.rest_rating_view);
        TextView addressTv = view.findViewById(R.id.rest_address_tv);
        TextView tagTv = view.findViewById(R.id.rest_tag_tv);

        IconicsImageView queueIconIv = view.findViewById(R.id.rest_service_queue_icon_iv);
        IconicsImageView reservationIconIv = view.findViewById(R.id.rest_service_reservation_icon_iv);
        IconicsImageView takeawayIconIv = view.findViewById(R.id.rest_service_takeaway_icon_iv);
        IconicsImageView appointmentIconIv = view.findViewById(R.id.rest_service_appointment_icon_iv);
        IconicsImageView banquetIconIv = view.findViewById(R.id.rest_service_banquet_icon_iv);

        queueIconIv.setVisibility(item.isQueueAvailable() ? View.VISIBLE : View.GONE);
        reservationIconIv.setVisibility(item.isReservationAvailable() ? View.VISIBLE : View.GONE);
        takeawayIconIv.setVisibility(item.isTakeawayAvailable() ? View.VISIBLE : View.GONE);
        appointmentIconIv.setVisibility(item.isAppointmentAvailable() ? View.VISIBLE : View.GONE);
        banquetIconIv.setVisibility(item.isBanquetAvailable() ? View.VISIBLE : View.GONE);

        nameTv.setText(item.getName());

        // An empty district becomes null before formatting, so PriceFormatter.formatAddress gets
        // the same value for an empty district as for a missing one.
        String address = Optional.ofNullable(item).map(MobileRestaurantSummaryDto::getAddress).orElse("");
        addressTv.setText(PriceFormatter.formatAddress(Optional.ofNullable(item).map(MobileRestaurantSummaryDto::getDistrict).map(d -> TextUtils.isEmpty(d) ? null : d).orElse(null), address));
        if (item.getEnlargeImageUrl() != null) {
            ImageLoader.load(getContext(), item.getEnlargeImageUrl(), iconIv);
        } else {
            ImageLoader.loadPlaceholder(getContext(), iconIv);
        }

        if (item.getAverageRating() != null) {
            // The average rating is truncated to an int and then halved: 7.8 becomes 7 and is
            // drawn as 3.5.
            ratingView.setRating(item.getAverageRating().intValue() / 2f);
        } else {
            ratingView.setRating(0f);
        }

        // The tag line is the cuisine plus at most the first three display tags; cuisine C with
        // tags a#b#c#d gives "C / a / b / c". Without a cuisine, the tags are not shown at all.
        if (item.getCuisine() != null && item.getDisplayTags() != null) {
            List<String> displayTagList = Arrays.asList(item.getDisplayTags().split("#"));
            if (displayTagList.size() > 3) {
                displayTagList = displayTagList.subList(0, 3);
            }
            tagTv.setText(String.format("%s / %s", item.getCuisine(), TextUtils.join(" / ", displayTagList)));
        } else if (item.getCuisine() != null) {
            tagTv.setText(item.getCuisine());
        } else {
            tagTv.setText("");
        }

        // The restaurant id field is always hidden in this row.
        restUrlIdTv.setVisibility(View.GONE);
    }

    /**
     * Stacks a service landing inside this fragment's fragment_layout using the child fragment
     * manager and logs which service was opened.
     */
    public void openServiceLanding(ServiceType serviceType, @Nullable String subQuery) {
        LandingFragment landingFragment = null;

        // Only RACK_PRODUCT uses the product landing and passes the subquery; ECOUPON and every
        // other type get the plain landing, without any subquery.
        switch (serviceType) {
            case RACK_PRODUCT:
                landingFragment = ProductLandingFragment.newInstance(serviceType, subQuery);
                break;
            case ECOUPON:
                landingFragment = LandingFragment.newInstance(serviceType);
                break;
            default:
                landingFragment = LandingFragment.newInstance(serviceType);
        }
        analytics.logServiceLanding(getContext(), serviceType, subQuery);

        if (landingFragment != null) {
            // The nested landing gets the home title and home icon.
            landingFragment.setFragmentTitle(getString(R.string.nav_home));
            landingFragment.setIconSvg(SvgFont.Icon.svg_home.getName());

            // The fragment's hash code, as a string, serves as both its tag and its back-stack
            // name.
            String tag = String.valueOf(landingFragment.hashCode());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The animations are, in order, enter, exit, pop enter and pop exit, so going back
            // plays the right-side pair.
            transaction.setCustomAnimations(R.anim.fade_left_in, R.anim.fade_left_out , R.anim.fade_right_in, R.anim.fade_right_out);
            transaction.add(R.id.fragment_layout, landingFragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

}
