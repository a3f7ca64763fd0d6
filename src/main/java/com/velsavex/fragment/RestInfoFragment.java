/*
 * Shows one restaurant's details: a banner pager, a list of info rows, up to three related
 * products, and actions for dialing, maps, sharing and rating. The restaurant is set through
 * newInstance or setRestaurant and kept across recreation by its @State field. onCreateView binds
 * the views and runs setupRecyclerViews, which creates both adapters. onActivityCreated then calls
 * bindRestaurantInfo, which fills those adapters, so the two steps must run in that order. Each
 * info row carries a numeric view type, and bindViewHolder and onItemClick both switch on those
 * same numbers to draw the row and handle its clicks.
 */
package com.velsavex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.ProductActivity;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.fragment.dialog.RatingDialogFragment;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AdContainer;
import com.velsavex.view.BannerItemClickListener;
import com.velsavex.view.RatingBarView;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.elmefen.AdControl;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.RestaurantBannerDto;
import com.welrorex.share.dto.RestaurantRatingDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the binder for every String info row and as the click listener of the info adapter, so
 * the row drawing and row clicks both live in this class.
 */
public class RestInfoFragment
        extends BaseFragment
        implements ListItem.ItemBinder<String>, FlexibleAdapter.OnItemClickListener {

    /**
     * Saved to and restored from the Bundle by RestInfoFragment$$Icepick under the key
     * "mRestaurant"; while it is null, bindRestaurantInfo shows nothing.
     */
    @State
    MobileRestaurantDto mRestaurant;

    /**
     * These views are used in setupRecyclerViews and bindRestaurantInfo without null checks, so
     * they must be assigned before either method runs.
     */
    public RecyclerView mRestInfoRecyclerView;
    XBanner bannerViewPager;
    ConstraintLayout bannerLayout;
    RecyclerView mProductListRecyclerView;
    LinearLayout mPromotionTagListLayout;
    LinearLayout restEcouponLayout;

    private Unbinder unbinder;
    /**
     * Recreated on every view creation. Its rows are told apart by the view type numbers 1 to 10
     * used in bindViewHolder.
     */
    private FlexibleAdapter<ListItem<String>> infoAdapter;
    private FlexibleAdapter<ListItem<RackProductSummaryDto>> productAdapter;
    /**
     * Built once for each view creation and shared by every product row; it draws each row through
     * PriceFormatter.
     */
    private ListItem.ItemBinder<RackProductSummaryDto> productBinder;

    @Inject
    ApiService apiService;

    /**
     * Returns a binder that hands each product and its row view to PriceFormatter.bindProduct;
     * unbinding does nothing.
     */
    private ListItem.ItemBinder<RackProductSummaryDto> createProductBinder() {
        return new ListItem.ItemBinder<RackProductSummaryDto>() {
            @Override
            public void bindViewHolder(ListItem<RackProductSummaryDto> holder,
                                 int layoutRes,
                                 FlexibleAdapter<IFlexible> adapter,
                                 ListItem.ItemViewHolder holder1,
                                 int position,
                                 List<Object> payloads) {
                // A null item or null product gives an empty Optional, so that row is left unbound
                // instead of throwing.
                Optional productOptional = Optional.ofNullable(holder)
                        .flatMap(listItem -> Optional.ofNullable(listItem.getData()));
                if (productOptional.isPresent()) {
                    RackProductSummaryDto productDto = (RackProductSummaryDto) productOptional.get();
                    PriceFormatter.bindProduct(getContext(), productDto, holder1.itemView);
                }
            }

            @Override
            public void unbindViewHolder(ListItem<RackProductSummaryDto> holder,
                                          int layoutRes,
                                          FlexibleAdapter<IFlexible> adapter,
                                          ListItem.ItemViewHolder holder1,
                                          int position) {

            }
        };
    }

    /**
     * Joins the formatted name-and-address text, a download link carrying the restaurant's
     * restUrlId, a dashed separator and an ad line. It needs mRestaurant to be set. Its callers
     * are shareRestaurant and the WhatsApp button of row type 9.
     */
    private String buildShareText() {
        StringBuilder shopText = new StringBuilder();
        shopText.append(String.format(getString(R.string.share_text_shop_detail),
                mRestaurant.getName(),
                mRestaurant.getAddress()));
        // Appended right after the formatted detail text with no separator added here, so any
        // spacing has to come from the string resource.
        shopText.append(String.format("http://www.dine-share.example/download.html?redirect_rest=restUrlId=%s",
                mRestaurant.getRestUrlId()));

        // A value stored in the app settings replaces the default ad line; when that value is
        // null, the share_text_ads string plus the download link is used instead.
        String shareTextAds = (String) appSettings.get(PrefKeys.AppPrefKeys.shareRestaurantAdsText);

        shopText.append("\n--------------------\n");
        shopText.append(shareTextAds == null ? String.format("%s %s", getString(R.string.share_text_ads), "http://www.dine-share.example/download.html?") : shareTextAds);

        return shopText.toString();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both adapters and the product binder already exist when the
        // rows are built.
        bindRestaurantInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_rest_info, container, false);
        // Must come before setupRecyclerViews, which dereferences the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        setupRecyclerViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where onCreateView never ran, which leaves unbinder unset.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void injectDependencies() {
        // Fills the @Inject apiService field through the application component; the banner click
        // listener and the rating call both use it.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Creates the adapters and configures both lists and the banner. The list and banner setup is
     * skipped when there is no context, but the adapters and the coupon click listener are always
     * set up.
     */
    protected void setupRecyclerViews() {
        // Starts with no items; bindRestaurantInfo supplies the rows later through updateDataSet.
        infoAdapter = new FlexibleAdapter<>(null);
        infoAdapter.addListener(this);
        productAdapter = new FlexibleAdapter<>(null);
        // Sends product clicks to onProductClicked. Returning false tells FlexibleAdapter not to
        // activate the clicked item.
        productAdapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
            onProductClicked(view, position);
            return false;
        });
        productBinder = createProductBinder();

        if (getContext() != null) {
            mRestInfoRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            mRestInfoRecyclerView.setAdapter(infoAdapter);
            // Turns off item animations, so notifyItemChanged after a rating redraws the row
            // without an animation.
            mRestInfoRecyclerView.setItemAnimator(null);

            FlexibleItemDecoration dividerItemDecoration = new FlexibleItemDecoration(getContext());
            dividerItemDecoration.withOffset(20);
            dividerItemDecoration.withLeftEdge(true);
            mRestInfoRecyclerView.addItemDecoration(dividerItemDecoration);
            // Stops this list from handling nested scrolling itself, so scrolling is left to its
            // parent.
            mRestInfoRecyclerView.setNestedScrollingEnabled(false);

            //Banner view
            bannerViewPager.loadImage((banner, model, view, position) -> {
                // Each banner page finds image_iv and loads the banner's image URL into it. The
                // cast relies on bindRestaurantInfo passing a list of RestaurantBannerDto.
                ImageView img = (ImageView) view.findViewById(R.id.image_iv);
                ImageLoader.load(img.getContext(), ((RestaurantBannerDto) model).getImageUrl(), img);
            });
            // The listener gets the mRestaurant reference held at this moment. Assigning the field
            // again later does not reach the listener.
            bannerViewPager.setOnItemClickListener(
                    new BannerItemClickListener(getContext(), apiService, appSettings, mRestaurant, analytics));
            bannerViewPager.setPageChangeDuration(500);

            //Product
            mProductListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
            mProductListRecyclerView.setAdapter(productAdapter);
            mProductListRecyclerView.setItemAnimator(null);
            FlexibleItemDecoration productItemDecoration = new FlexibleItemDecoration(getContext());
            // Gives horizontal product items 0 left, 10 top, 0 right and 10 bottom offsets; the
            // edge flags below add that spacing at the top and bottom ends as well.
            productItemDecoration.addItemViewType(R.layout.item_product_horizontal, 0, 10, 0, 10);
            productItemDecoration.withRightEdge(false);
            productItemDecoration.withLeftEdge(false);
            productItemDecoration.withTopEdge(true);
            productItemDecoration.withBottomEdge(true);
            mProductListRecyclerView.addItemDecoration(productItemDecoration);
            mProductListRecyclerView.setNestedScrollingEnabled(false);
        }

        // Tapping the coupon area only shows a short "Get coupon" toast.
        restEcouponLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Toast.makeText(getContext(), "Get coupon", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Rebuilds every section from mRestaurant and does nothing when there is no restaurant or no
     * activity. Each call replaces the adapters' data rather than adding to it, so it can be run
     * again after the restaurant changes.
     */
    protected void bindRestaurantInfo() {
        if (mRestaurant == null){
            return;
        }
        if (getActivity() != null) {

            //step 1: build banner list
            if (mRestaurant.isShowBanner()
                    && mRestaurant.getBannerList() != null
                    && !mRestaurant.getBannerList().isEmpty()) {
                // Uses item_image_slider for each page and passes null for the per-page tips.
                bannerViewPager.setData(R.layout.item_image_slider, mRestaurant.getBannerList(), null);
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }

            //button eCoupon

            if ("30006".equals(mRestaurant.getRestUrlId()) ||
                    mRestaurant.isEcouponAvailable()) {
                restEcouponLayout.setVisibility(View.VISIBLE);
            }

            //step 2: build contact list


            List<ListItem<String>> infoList = new ArrayList<>();

            //address and district

            if (mRestaurant.getDistrict() != null || mRestaurant.getAddress() != null) {

                String address = (String) Optional.ofNullable(mRestaurant)
                        .map(MobileRestaurantDto::getAddress)
                        .orElse("");
                String filteredDistrict = (String) Optional.ofNullable(mRestaurant)
                        .map(MobileRestaurantDto::getDistrict)
                        .map(s -> TextUtils.isEmpty(s) ? null : s)
                        .orElse((String) null);
                String fullAddress = PriceFormatter.formatAddress(filteredDistrict, address);
                ListItem<String> addressItem = new ListItem<>();
                addressItem.setData(fullAddress);
                addressItem.setLayoutRes(R.layout.item_rest_detail_common);
                addressItem.setBinder(this);
                // Types 1 to 6 share one layout and are told apart only by this number, which
                // bindViewHolder and onItemClick switch on.
                addressItem.setViewType(1); //TYPE ADDRESS
                infoList.add(addressItem);
            }

            //phone

            if (mRestaurant.getPhone() != null && !TextUtils.isEmpty(mRestaurant.getPhone())) {
                ListItem<String> phoneItem = new ListItem<>();
                phoneItem.setData(mRestaurant.getPhone());
                phoneItem.setLayoutRes(R.layout.item_rest_detail_common);
                phoneItem.setBinder(this);
                phoneItem.setViewType(2); //TYPE PHONE
                infoList.add(phoneItem);
            }

            //opening hours

            if (mRestaurant.getOpeningHour() != null
                    && !TextUtils.isEmpty(mRestaurant.getOpeningHour())) {
                ListItem<String> ohItem = new ListItem<>();
                ohItem.setData(mRestaurant.getOpeningHour());
                ohItem.setLayoutRes(R.layout.item_rest_detail_common);
                ohItem.setBinder(this);
                ohItem.setViewType(3); //TYPE OPENING HOUR
                infoList.add(ohItem);
            }

            if (mRestaurant.getCuisine() != null) {
                // Turns the "#" separators in the tags into " / " and puts the cuisine first:
                // cuisine "Thai" with tags "Spicy#Noodles" gives "Thai / Spicy / Noodles".
                String cuisineWithTags = mRestaurant.getDisplayTags() != null
                        ? String.format("%s / %s",
                        mRestaurant.getCuisine(),
                        mRestaurant.getDisplayTags().replace("#", " / "))
                        : mRestaurant.getCuisine();
                ListItem<String> cuisineItem = new ListItem<>();
                cuisineItem.setData(cuisineWithTags);
                cuisineItem.setLayoutRes(R.layout.item_rest_detail_common);
                cuisineItem.setBinder(this);
                cuisineItem.setViewType(4); //TYPE CUISINE
                infoList.add(cuisineItem);
            }

            //average spend
            String avgSpend = (String) Optional.ofNullable(mRestaurant)
                    .map(MobileRestaurantDto::getAvgSpend)
                    .map(s -> !s.contains("$") ? "$" + s : s)
                    .map(s -> s.contains(".") ? s.substring(0, s.indexOf(".")) : s)
                    .orElse((String) null);
            if (!TextUtils.isEmpty(avgSpend)) {
                ListItem<String> spendItem = new ListItem<>();
                spendItem.setData(avgSpend);
                spendItem.setLayoutRes(R.layout.item_rest_detail_common);
                spendItem.setBinder(this);
                spendItem.setViewType(5); //TYPE AVG SPEND.
                infoList.add(spendItem);
            }

            //description
            if (mRestaurant.getDescription() != null && !TextUtils.isEmpty(mRestaurant.getDescription())) {
                ListItem<String> descItem = new ListItem<>();
                descItem.setData(mRestaurant.getDescription());
                descItem.setLayoutRes(R.layout.item_rest_detail_common);
                descItem.setBinder(this);
                descItem.setViewType(6); //TYPE DESCRIPTION
                infoList.add(descItem);
            }

            //Ad: pixel ad for a custom ad unit, otherwise the default ad
            if (mRestaurant.isCustomBannerAdUnit()) {
                if (mRestaurant.getRestaurantInfoBannerAdUnitId() != null) {
                    ListItem<String> elmeFenItem = new ListItem<>();
                    elmeFenItem.setLayoutRes(R.layout.item_pixel_ad);
                    elmeFenItem.setBinder(this);
                    elmeFenItem.setViewType(10);
                    infoList.add(elmeFenItem);
                }
            } else {
                ListItem<String> adItem = new ListItem<>();
                adItem.setLayoutRes(R.layout.item_ad);
                adItem.setBinder(this);
                adItem.setViewType(8);
                infoList.add(adItem);
            }


            //Set recyclerview data
            infoAdapter.updateDataSet(infoList);

            //Product: at most 3 related products
            if (!CollectionUtils.isEmpty(mRestaurant.getRelatedProductList())) {
                mProductListRecyclerView.setVisibility(View.VISIBLE);
                List<ListItem<RackProductSummaryDto>> productList = new ArrayList<>();
                for (int i = 0; i < (mRestaurant.getRelatedProductList().size() <= 3 ? mRestaurant.getRelatedProductList().size() : 3); i++) {
                    ListItem<RackProductSummaryDto> productItem = new ListItem<>();
                    productItem.setData(mRestaurant.getRelatedProductList().get(i));
                    productItem.setLayoutRes(R.layout.item_product_horizontal);
                    productItem.setBinder(productBinder);
                    productList.add(productItem);
                }

                productAdapter.updateDataSet(productList);
            } else {
                mProductListRecyclerView.setVisibility(View.GONE);
            }

            //Promotion Tag
            if (CollectionUtils.isEmpty(mRestaurant.getPromotionTagList())) {
                mPromotionTagListLayout.setVisibility(View.GONE);
                mPromotionTagListLayout.removeAllViews();
            }
        }
    }

    /**
     * Opens FriendListActivity to share this restaurant with a single share, zero quota and
     * multiple selection allowed, then logs a SHARE_RESTAURANT event. It does nothing when no
     * restaurant is set.
     */
    public void shareRestaurant() {
        if (mRestaurant != null) {
            ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();

            shareInfoWrapper.maxShare = 1;

            shareInfoWrapper.shareMessage = buildShareText();
            shareInfoWrapper.serviceType = null;
            shareInfoWrapper.refId = mRestaurant.getRestUrlId();
            shareInfoWrapper.quota = 0;
            shareInfoWrapper.multiple = true;

            Intent friendListIntent = new Intent(getActivity(), FriendListActivity.class);
            // The receiving activity has to read the wrapper under this exact key.
            friendListIntent.putExtra("SHARE_INFO_WRAPPER",
                    SerializableWrapper.wrap(shareInfoWrapper));
            friendListIntent.putExtra("THEME_COLOR",
                    getAppResources().getColor(R.color.colorAccentLight));
            friendListIntent.putExtra("TITLE", getString(R.string.share_shop));
            startActivity(friendListIntent);

            analytics.logEvent(getActivity(), "SHARE_RESTAURANT");
        }
    }

    public static RestInfoFragment newInstance(MobileRestaurantDto restaurantDto) {
        RestInfoFragment frag = new RestInfoFragment();
        frag.setRestaurant(restaurantDto);
        return frag;
    }

    /**
     * Returns this so the call can be chained.
     */
    public RestInfoFragment setRestaurant(MobileRestaurantDto restaurant) {
        this.mRestaurant = restaurant;
        return this;
    }

    /**
     * Opens the rating dialog. A chosen rating is sent on an IO thread, and the reply is handled
     * on the main thread. position is the info row that opened the dialog, and it is refreshed
     * once the reply arrives.
     */
    public void showRatingDialog(int position) {
        RatingDialogFragment.newInstance(mRestaurant, new RatingDialogFragment.Listener() {
            @Override
            public void onRated(int rating) {
                // The member id is read from the app settings at the moment of rating.
                apiService.rateRestaurant(mRestaurant.getRestUrlId(), rating, appSettings.get(PrefKeys.memberId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<RestaurantRatingDto>>(getContext(), false) {
                            @Override
                            public void onSuccess(GenericReplyData<RestaurantRatingDto> content) {
                                RestaurantRatingDto payload = content.getPayload();
                                // Copies the server's new totals into mRestaurant, which row type
                                // 7 reads when it rebinds.
                                mRestaurant.setAverageRating(payload.getAverageRating());
                                mRestaurant.setRatingCount(payload.getRatingCount());
                                mRestaurant.setUserRating(payload.getUserRating());
                                mRestaurant.setUserRatingTimestamp(payload.getUserRatingTimestamp());
                                // Redraws only the row that opened the dialog, using the position
                                // captured when that row was bound.
                                infoAdapter.notifyItemChanged(position);
                            }
                        });
            }
        }).show(getChildFragmentManager(), "rating");
    }

    /**
     * Opens ProductActivity for the tapped product, passing its category code and product code
     * when they are present and marking it as opened from the shop.
     */
    private void onProductClicked(View view, int position) {
        ListItem<RackProductSummaryDto> productItem = (ListItem<RackProductSummaryDto>) Optional.ofNullable(productAdapter.getItem(position))
                .orElse((ListItem<RackProductSummaryDto>) null);
        if (productItem != null) {
            RackProductSummaryDto productDto = productItem.getData();
            String categoryCode = productDto.getCategoryCode();
            String productCode = productDto.getProductCode();
            // A product with a remaining quota of 0 or less ignores the tap.
            if (productDto.getRemainingQuota() > 0) {
                Intent productIntent = new Intent(getActivity(), ProductActivity.class);
                if (categoryCode != null) {
                    productIntent.putExtra("CATEGORY_CODE", categoryCode);
                }
                if (productCode != null) {
                    productIntent.putExtra("PRODUCT_CODE", productCode);
                    // The action is set only when a product code exists, so without one the
                    // activity is opened with just the category.
                    productIntent.setAction("ACTION_OPEN_PRODUCT_DETAIL");
                }
                productIntent.putExtra("FROM", "SHOP");
                startActivity(productIntent);
            }
        }
    }

    /**
     * Draws an info row according to its view type. Types 1 to 6 set the text and an icon tinted
     * with colorAccentLight. Types 7 and 9 wire up buttons, and types 8 and 10 load ads.
     */
    @Override
    public void bindViewHolder(ListItem<String> holder,
                         int layoutRes,
                         FlexibleAdapter<IFlexible> adapter,
                         ListItem.ItemViewHolder holder1,
                         int position,
                         List<Object> payloads) {
        String item = holder.getData();
        switch ((int) holder.getViewType()) {
            case 1: //ADDRESS
                TextView addressTv = holder1.itemView.findViewById(R.id.info_tv);
                IconicsImageView iconIv = holder1.itemView.findViewById(R.id.info_icon_iv);
                addressTv.setText(item);
                iconIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_map_marker));
                iconIv.setColorFilter(getAppResources().getColor(R.color.colorAccentLight));
                break;
            case 2: //PHONE
                TextView phoneTv = holder1.itemView.findViewById(R.id.info_tv);
                IconicsImageView phoneIv = holder1.itemView.findViewById(R.id.info_icon_iv);
                // "#" separators become " / ", and the result is split on "/" and each part
                // trimmed before rejoining. For example, "1234 5678#8765 4321" gives the parts
                // "1234 5678" and "8765 4321", shown as "1234 5678 / 8765 4321".
                String newPhoneInfo = item.replace("#", " / ");
                String[] phoneNumbers;
                if (newPhoneInfo.contains("/")) {
                    phoneNumbers = newPhoneInfo.split("/");
                    for (int i = 0; i < phoneNumbers.length; i++) {
                        phoneNumbers[i] = phoneNumbers[i].trim();
                    }
                    newPhoneInfo = TextUtils.join(" / ", phoneNumbers);
                } else {
                    phoneNumbers = new String[]{newPhoneInfo};
                }

                SpannableStringBuilder sb = new SpannableStringBuilder(newPhoneInfo);

                for (String number : phoneNumbers) {
                    // Each number gets its own span, placed at that number's first position in the
                    // joined text. Tapping it opens the dialer with the number filled in;
                    // ACTION_DIAL does not place the call.
                    sb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + number));
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Removes the link underline and uses the normal text color, so the
                            // numbers look like plain text while staying tappable.
                            ds.setUnderlineText(false);
                            ds.setColor(getAppResources().getColor(R.color.primary_text));
                        }
                    }, newPhoneInfo.indexOf(number), newPhoneInfo.indexOf(number) + number.length(), 0);
                }
                phoneTv.setText(sb);
                phoneIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_phone));
                phoneIv.setColorFilter(getAppResources().getColor(R.color.colorAccentLight));
                // ClickableSpan taps only fire with LinkMovementMethod set. Long click is turned
                // off on the text view.
                phoneTv.setMovementMethod(LinkMovementMethod.getInstance());
                phoneTv.setLongClickable(false);
                break;
            case 3: //OPENING HOUR
                TextView openingHourTv = holder1.itemView.findViewById(R.id.info_tv);
                IconicsImageView ohIv = holder1.itemView.findViewById(R.id.info_icon_iv);
                openingHourTv.setText(item);
                ohIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_clock));
                ohIv.setColorFilter(getAppResources().getColor(R.color.colorAccentLight));
                break;
            case 4: //CUISINE
                TextView cuisineTv = holder1.itemView.findViewById(R.id.info_tv);
                IconicsImageView cuisineIv = holder1.itemView.findViewById(R.id.info_icon_iv);
                cuisineTv.setText(item);
                cuisineIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_utensils));
                cuisineIv.setColorFilter(getAppResources().getColor(R.color.colorAccentLight));
                break;
            case 5: //AVG SPEND
                TextView avgSpendTv = holder1.itemView.findViewById(R.id.info_tv);
                IconicsImageView avgSpendIv = holder1.itemView.findViewById(R.id.info_icon_iv);
                avgSpendTv.setText(item);
                avgSpendIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_dollar));
                avgSpendIv.setColorFilter(getAppResources().getColor(R.color.colorAccentLight));
                break;
            case 6: //DESCRIPTION
                TextView descTv = holder1.itemView.findViewById(R.id.info_tv);
                IconicsImageView descIv = holder1.itemView.findViewById(R.id.info_icon_iv);
                descTv.setText(item);
                descIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_reference_no));
                descIv.setColorFilter(getAppResources().getColor(R.color.colorAccentLight));
                break;
            case 7: //RATING COUNT ROW
                TextView ratingCountTv = holder1.itemView.findViewById(R.id.info_tv);
                TextView ratingCountTv2 = holder1.itemView.findViewById(R.id.rating_count_tv);
                RatingBarView ratingBarView = holder1.itemView.findViewById(R.id.rating_bar);
                ActionButton ratingBtn = holder1.itemView.findViewById(R.id.rest_rating_button);
                // The rating is shown only when both values exist and the count is above zero;
                // otherwise only the rating button appears.
                if (mRestaurant.getRatingCount() != null
                        && mRestaurant.getAverageRating() != null
                        && mRestaurant.getRatingCount().intValue() > 0) {
                    ratingCountTv2.setVisibility(View.VISIBLE);
                    ratingBarView.setVisibility(View.VISIBLE);
                    ratingCountTv2.setText(String.format(getString(R.string.rest_rating_count), String.valueOf(mRestaurant.getRatingCount())));
                    // The average is cut to an int before halving: 7.8 becomes 7 and then 3.5, so
                    // the bar shows 3.5.
                    ratingBarView.setRating(mRestaurant.getAverageRating().intValue() / 2f);
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    // Uses the default locale's number format with at most one decimal, so 8 gives
                    // "4 / 5" and 7 gives "3.5 / 5".
                    nf.setMaximumFractionDigits(1);
                    ratingCountTv.setText(String.format("%s / 5", nf.format(mRestaurant.getAverageRating().intValue() / 2f)));
                }
                ratingBtn.setVisibility(View.VISIBLE);
                // The listener is set again on each bind, so the dialog always gets this row's
                // current position.
                ratingBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        showRatingDialog(position);
                    }
                });
                break;
            case 8: //AD
                AdContainer adContainer = (AdContainer) holder1.itemView;
                // The row view itself is the AdContainer, and an ad is requested again every time
                // the row is bound.
                adContainer.loadAd(getContext(), AdContainer.AdPlacement.RESTAURANT_INFO_AD);
                break;
            case 9: //SHARE
                TextView wsBtn = holder1.itemView.findViewById(R.id.ws_tv);
                TextView fbBtn = holder1.itemView.findViewById(R.id.fb_tv);
                TextView igBtn = holder1.itemView.findViewById(R.id.ig_tv);
                TextView guluBtn = holder1.itemView.findViewById(R.id.gulu_tv);

                wsBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent wsShareIntent = new Intent();
                        // Restricting the send intent to the WhatsApp package makes startActivity
                        // throw when that app is missing; the exception is caught and turned into
                        // an install prompt.
                        wsShareIntent.setPackage("com.whatsapp");
                        wsShareIntent.setAction(Intent.ACTION_SEND);
                        wsShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
                        wsShareIntent.setType("text/plain");

                        try {
                            startActivity(wsShareIntent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Please install WhatsApp", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                igBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Toast.makeText(getActivity(), "Nothing I can do here", Toast.LENGTH_SHORT).show();
                    }
                });

                guluBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Goes through the same friend-list share flow as shareRestaurant.
                        shareRestaurant();
                    }
                });
                break;
            case 10: //Pixel ad
                ((AdControl) (holder1.itemView)).setSID(mRestaurant.getRestaurantInfoBannerAdUnitId());
                break;
            default:
                break;
        }
    }

    @Override
    public void unbindViewHolder(ListItem<String> holder,
                                  int layoutRes,
                                  FlexibleAdapter<IFlexible> adapter,
                                  ListItem.ItemViewHolder holder1,
                                  int position) {

    }

    /**
     * Only address rows react to a tap: they open a map at the restaurant's coordinates. It always
     * returns false, so the adapter does not activate the item.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        ListItem<String> item = (ListItem<String>) Optional.ofNullable(infoAdapter.getItem(position))
                .orElse((ListItem<String>) null);
        if (item != null) {
            switch ((int) item.getViewType()) {
                case 1: //ADDRESS
                    // A coordinate of exactly 0, like a null one, counts as missing, and the tap
                    // then does nothing.
                    if (mRestaurant.getLatitude() != null
                            && mRestaurant.getLatitude() != 0
                            && mRestaurant.getLongitude() != null
                            && mRestaurant.getLongitude() != 0) {
                        Double lat = mRestaurant.getLatitude();
                        Double lon = mRestaurant.getLongitude();
                        // The label is the address text shown in the tapped row.
                        String label = (String) Optional.ofNullable(infoAdapter)
                                .map(adapter -> adapter.getItem(position))
                                .map(ListItem::getData)
                                .orElse("");
                        try {
                            Uri gmmIntentUri = Uri.parse(
                                    String.format("geo:0,0?q=%s,%s(%s)", lat, lon, label));
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Restricting the intent to the Google Maps package makes
                            // startActivity throw ActivityNotFoundException when that app is
                            // missing; the catch below then opens the web search URL for the same
                            // coordinates.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent browserIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(String.format("https://www.google.com/maps/search/?api=1&query=%s,%s", lat, lon)));
                            startActivity(browserIntent);
                        }
                    }
                    break;
            }
        }

        return false;
    }

}
