/*
 * Shows a restaurant's menu as an expandable list with sticky headers, where each menu category is
 * a section header and its menu items are the sub-rows. loadMenu fetches the menu on an IO thread,
 * using the restaurant's URL id and the session token. showMenuCategories then builds the section
 * items on a computation thread and replaces the adapter's data on the main thread. The fragment
 * is the binder for both row kinds, filling headers with the category name and chevron, and item
 * rows with image, prices, name and description. Loading starts once the fragment is visible and
 * can be repeated by pull-to-refresh, and the refresh spinner follows each request's start, finish
 * and error.
 */
package com.velsavex.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MenuCategoryDto;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.RestaurantMenuDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RestMenuFragment extends BaseFragment implements
        SectionItem.CategoryBindListener<MenuCategoryDto>,
        ListItem.ItemBinder {

    /**
     * Set by the view binding in onCreateView and set back to null on unbind.
     */
    RecyclerView mRestMenuRecyclerView;

    /**
     * Also nulled on unbind, which is why every request callback checks it before use.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    @State
    MobileRestaurantDto mRestaurant;

    @Inject
    ApiService restApi;

    private Unbinder unbinder;

    /**
     * Null until the first loadMenu; setUserVisibleHint treats non-null as "a load was already
     * started" and then does not load again.
     */
    private Subscription menuSubscription;

    private FlexibleAdapter<SectionItem<MenuCategoryDto>> adapter;

    /**
     * Built only when onCreate has a context, so it can be null; item rows without an image show
     * it instead.
     */
    private IconicsDrawable placeholderIcon;

    public static RestMenuFragment newInstance(MobileRestaurantDto restaurant) {
        RestMenuFragment fragment = new RestMenuFragment();
        fragment.setRestaurant(restaurant);
        return fragment;
    }

    public RestMenuFragment setRestaurant(MobileRestaurantDto restaurant) {
        this.mRestaurant = restaurant;
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loads only if the fragment is already visible; otherwise setUserVisibleHint starts the
        // load when it becomes visible.
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            loadMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            // The placeholder is a white utensils glyph on a translucent background, 50dp in size
            // with 13dp padding.
            IconicsDrawable drawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_utensils);
            drawable.colorRes(R.color.white);
            drawable.backgroundColorRes(R.color.transparent_light_15);
            drawable.sizeDp(50);
            drawable.paddingDp(13);
            placeholderIcon = drawable;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rest_menu, container, false);
        // Binding must come before setupViews, because setupAdapter reads mRestMenuRecyclerView
        // and setupViews reads swipeRefreshLayout.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This nulls the bound view fields; the binding throws IllegalStateException if it is
        // unbound a second time.
        unbinder.unbind();
    }

    @Override
    public void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    protected void setupAdapter() {
        // Without an activity the adapter stays null, and showMenuCategories then drops any
        // payload.
        if (getActivity() == null) return;
        // Initialize adapter
        adapter = new FlexibleAdapter(null, getActivity());
        // Item clicks are consumed without further action
        adapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Returning true consumes the click, so the adapter takes no further action on it.
                return true;
            }
        });

        // Header container added to the list's parent, with horizontal padding
        ViewGroup parent = (ViewGroup) mRestMenuRecyclerView.getParent();
        // Pinned headers are drawn in this FrameLayout, which is added to the list's parent and
        // padded by the activity's horizontal margin; clipToPadding is off so the header content
        // is not clipped at that padding.
        ViewGroup stickyParentView = new FrameLayout(mRestMenuRecyclerView.getContext());

        int paddingHoriz = getAppResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        stickyParentView.setPadding(paddingHoriz, 0, paddingHoriz, 0);
        stickyParentView.setClipToPadding(false);

        parent.addView(stickyParentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        adapter.setStickyHeaders(true, stickyParentView);
        // Categories start expanded and headers are shown at startup. Expanding one category
        // leaves the others open and scrolls to it. The animate limit is Integer.MAX_VALUE, so no
        // item count goes over it.
        adapter.expandItemsAtStartUp();
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.setAutoCollapseOnExpand(false);
        adapter.setAutoScrollOnExpand(true);
        adapter.setAnimateToLimit(Integer.MAX_VALUE);

        // Uses the library's smooth-scrolling manager for the auto-scroll on expand.
        mRestMenuRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));

        mRestMenuRecyclerView.setAdapter(adapter);

        // Disable the change animations
        mRestMenuRecyclerView.setItemAnimator(null);

        // Item decoration
        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getActivity());
        // Adds a 10 offset between rows, including on the left edge.
        itemDecoration.withOffset(10);
        itemDecoration.withLeftEdge(true);
        mRestMenuRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded skips hints that arrive before the fragment is attached. The null check makes
        // only the first visible hint load; later reloads come from pull-to-refresh.
        if (isVisibleToUser && isAdded() && menuSubscription == null) {
            loadMenu();
        }
    }

    protected void setupViews() {
        setupAdapter();

        // Each refresh calls loadMenu, which cancels the previous request before starting a new
        // one.
        swipeRefreshLayout.setOnRefreshListener(this::loadMenu);
    }

    public void loadMenu() {
        // Cancelling the earlier subscription stops an older response from updating the list after
        // a newer request has started.
        unsubscribe(menuSubscription);

        String restUrl = mRestaurant.getRestUrlId();
        String token = MainApplication.getPrefs().getSessionToken();
        // The request runs on the IO scheduler and its callbacks run on the main thread.
        menuSubscription = restApi.getRestaurantMenu(restUrl, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<RestaurantMenuDto>>(getContext(), false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // The spinner is changed in a posted runnable, and the field is
                            // checked again inside it, because the view can be unbound between
                            // posting and running.
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // onStart turns the spinner on; onFinish and onError both turn it off,
                            // so the spinner is cleared on either outcome.
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errMsgCode, Throwable e) {
                        super.onError(errMsgCode, e);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<RestaurantMenuDto> restaurantMenuDtoGenericReplyData) {
                        // A null reply or a null payload is ignored, and the list keeps its
                        // current contents.
                        Optional<RestaurantMenuDto> payload = Optional.ofNullable(restaurantMenuDtoGenericReplyData)
                                .map(GenericReplyData::getPayload);
                        if (payload.isPresent()) {
                            RestMenuFragment.this.showMenuCategories(payload.get());
                        }
                    }
                });
    }

    public void showMenuCategories(RestaurantMenuDto restaurantMenuPayload) {
        List<MenuCategoryDto> menuCatList;
        // The assignment inside the condition reads the category list only after the payload has
        // passed its null check; a null list or a missing adapter also ends the call.
        if (restaurantMenuPayload == null || (menuCatList = restaurantMenuPayload.getMenuCategoryList()) == null || adapter == null) {
            return;
        }

        // Each category is mapped to one expanded section item that holds a ListItem for each of
        // its menu items; toList gathers them so the adapter gets the whole menu in one update.
        Observable.from(menuCatList)
                .subscribeOn(Schedulers.computation())
                .map(menuCategoryDto -> {
                    SectionItem<MenuCategoryDto> sec = new SectionItem<>();
                    sec.setData(menuCategoryDto);
                    sec.setLayoutRes(R.layout.item_rest_menu_category);
                    sec.setBinder(this);

                    List<ListItem> menuItemSubItems = new ArrayList<>();
                    for (MenuItemDto menuItemDto : menuCategoryDto.getMenuItemList()) {
                        ListItem<MenuItemDto> sub = new ListItem<>();
                        sub.setData(menuItemDto);
                        sub.setLayoutRes(R.layout.sub_item_rest_menu_order);
                        sub.setBinder(this);
                        menuItemSubItems.add(sub);
                    }

                    sec.setSubItems(menuItemSubItems);
                    sec.setExpanded(true);
                    return sec;
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    // Replaces the adapter's entire data set with the new categories; the false
                    // argument is the library's animate flag.
                    adapter.updateDataSet(categories, false);
                });
    }

    @Override
    public void bindViewHolder(SectionItem<MenuCategoryDto> category, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder holder, int position, List<Object> payloads) {
        // Headers with no item or no category data are left unbound.
        MenuCategoryDto menuCategory = Optional.ofNullable(category).map(SectionItem::getData).orElse(null);
        if (menuCategory == null) {
            return;
        }

        CardView rootLayout = holder.itemView.findViewById(R.id.root_layout);
        TextView categoryNameTV = holder.itemView.findViewById(R.id.rest_menu_category_name);
        IconicsImageView arrowIconIV = holder.itemView.findViewById(R.id.chevron_iv);

        // Each view is null-checked, so a header layout without one of these ids still binds the
        // rest.
        if (rootLayout != null) {
            rootLayout.setCardBackgroundColor(getAppResources().getColor(R.color.white));
            rootLayout.setCardElevation(0f);
        }
        if (categoryNameTV != null) {
            categoryNameTV.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
            categoryNameTV.setText(menuCategory.getCateName());
        }
        if (arrowIconIV != null) {
            arrowIconIV.setColorFilter(getAppResources().getColor(R.color.primary_text_dark));
            // Reads the fragment's own adapter, not the parameter, to choose the chevron: up when
            // the section at this position is expanded, down otherwise.
            if (this.adapter.isExpanded(position)) {
                arrowIconIV.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_up));
            } else {
                arrowIconIV.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down));
            }
        }
    }

    @Override
    public void bindViewHolder(ListItem menuItem, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payloads) {
        MenuItemDto menuItemDto = Optional.ofNullable(menuItem).map(ListItem::getData)
                .<MenuItemDto>map(i -> i instanceof MenuItemDto ? (MenuItemDto) i : null).orElse(null);
        if (menuItemDto == null) {
            return;
        }
        ImageView orderIconIV = holder.itemView.findViewById(R.id.menu_item_icon);
        TextView nameTV = holder.itemView.findViewById(R.id.menu_item_name_tv);
        TextView descTV = holder.itemView.findViewById(R.id.menu_item_desc_tv);
        TextView priceTV = holder.itemView.findViewById(R.id.menu_item_price_tv);
        TextView soldOutTV = holder.itemView.findViewById(R.id.menu_item_sold_out_tv);
        TextView quantityTV = holder.itemView.findViewById(R.id.menu_item_quantity_tv);
        CardView quantityCardView = holder.itemView.findViewById(R.id.menu_item_quantity_layout);

        // Sold-out and quantity views are always hidden first; recycled holders could otherwise
        // keep a previous state.
        soldOutTV.setVisibility(View.GONE);
        quantityCardView.setVisibility(View.GONE);
        quantityTV.setVisibility(View.GONE);

        String imgUrl = menuItemDto.getImageUrl();
        if (imgUrl != null) {
            ImageLoader.load(getActivity(), menuItemDto.getImageUrl(), orderIconIV, placeholderIcon);
            // Tapping the image opens a preview of that single image, starting at index 0.
            orderIconIV.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    PriceFormatter.showPreview(getActivity(), Collections.singletonList(new com.velsavex.item.ImageItem(menuItemDto.getImageUrl(), null)), 0, false);
                }
            });
            orderIconIV.setVisibility(View.VISIBLE);
        } else {
            // Keep the placeholder visible when another item of the same category has an image
            boolean anyItemHasImage = false;
            if (menuItem.getHeader() instanceof SectionItem) {
                SectionItem sectionItem = (SectionItem) menuItem.getHeader();
                for (Object obj2 : sectionItem.getSubItems()) {
                    Object subItemData = obj2 instanceof ListItem ? ((ListItem) obj2).getData() : obj2;
                    if (subItemData instanceof MenuItemDto && ((MenuItemDto) subItemData).getImageUrl() != null) {
                        anyItemHasImage = true;
                        break;
                    }
                }
            }
            // Clearing any pending load keeps a recycled view from later showing the image of the
            // item it displayed before.
            ImageLoader.clear(getActivity(), orderIconIV);
            orderIconIV.setImageDrawable(placeholderIcon);
            orderIconIV.setOnClickListener(null);
            // For example, if item A in a category has an image and item B does not, B shows the
            // placeholder so its text lines up with A; in a category with no images at all, the
            // icon is hidden.
            orderIconIV.setVisibility(anyItemHasImage ? View.VISIBLE : View.GONE);
        }
        // compareTo ignores scale. For example, 10.0 and 10.00 count as equal and show no
        // discount. Both prices must be non-null.
        if (menuItemDto.getSellingPrice().compareTo(menuItemDto.getOriginalPrice()) == 0) {
            priceTV.setText(PriceFormatter.format(menuItemDto.getSellingPrice()));
        } else {
            String sPrice = PriceFormatter.format(menuItemDto.getSellingPrice());
            String oPrice = PriceFormatter.format(menuItemDto.getOriginalPrice());
            // Selling price first, then the original price. If the selling price formats to 4
            // characters, the text is that string, a space, and the original price: characters 0
            // to 4 get the secondary colour, and from 5 to the end get strikethrough, the same
            // colour and 0.75 size.
            SpannableString priceTxt = new SpannableString(String.format("%s %s", sPrice, oPrice));
            priceTxt.setSpan(new ForegroundColorSpan(getAppResources().getColor(R.color.secondary_text)), 0, sPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTxt.setSpan(new StrikethroughSpan(), sPrice.length() + 1, priceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTxt.setSpan(new ForegroundColorSpan(getAppResources().getColor(R.color.secondary_text)), sPrice.length() + 1, priceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTxt.setSpan(new RelativeSizeSpan(.75f), sPrice.length() + 1, priceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTV.setText(priceTxt);
        }
        priceTV.setTextColor(getAppResources().getColor(R.color.secondary_text));
        // A zero selling price hides the price line; compareTo ignores scale, so 0.00 also counts
        // as zero.
        priceTV.setVisibility(BigDecimal.ZERO.compareTo(menuItemDto.getSellingPrice()) == 0 ? View.GONE : View.VISIBLE);
        nameTV.setText(menuItemDto.getItemName());
        nameTV.setTextColor(getAppResources().getColor(R.color.primary_text));
        descTV.setText(menuItemDto.getItemDesc());
        descTV.setTextColor(getAppResources().getColor(R.color.secondary_text));
        // The description is hidden when it is null or empty.
        descTV.setVisibility(TextUtils.isEmpty(menuItemDto.getItemDesc()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbindViewHolder(ListItem menuItem, int layoutRes, FlexibleAdapter arg2, ListItem.ItemViewHolder holder, int position) {
    }

    @Override
    public void unbindViewHolder(SectionItem<MenuCategoryDto> category, int layoutRes, FlexibleAdapter<IFlexible> adapter, SectionItem.CategoryViewHolder holder, int position) {
    }
}
