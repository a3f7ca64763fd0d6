/*
 * Shows a restaurant's menu as a flat list of category headers and item rows, and keeps the basket
 * in a TakeawayInfoWrapper that is saved with the activity state and passed to later screens.
 * onCreate registers the close-all receiver, reads the wrapper, binds views, then initPresenter
 * loads the menu. The reply fills the adapter through setCategories and refreshes the cart through
 * onMenuUpdated. A tap adds the item, opens the modifier screen, or fetches the item detail to
 * choose between the set screen and a direct add. Every basket change here is followed by
 * onMenuUpdated, which redraws the rows and the cart button.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.ActivityMenuListener;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.MenuCart;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MenuCategoryDto;
import com.welrorex.share.dto.MenuItemDetailDto;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;
import com.welrorex.share.dto.RestaurantMenuDto;
import com.welrorex.share.dto.TakeawayMenuDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Menu of one restaurant with a cart: categories and their items, a tap adds an item to the
 * wrapper's basket, and the cart button goes on to the order screen. By itself it is the takeaway
 * menu of the wrapper's takeawayMenu (items with modifiers or set choices go through their own
 * screens); subclasses load other menus.
 */
public class MenuActivity extends VelsavexActivity implements FlexibleAdapter.OnItemClickListener, ActivityMenuListener, ListItem.ItemBinder<Object> {

    CircularImageView restIcon;
    TextView restNameTv;
    TextView restAddressTv;
    LinearLayout restInfoHeaderLayout;
    CardView mRoundedCornerLayout;
    TextView takeawayTimeSessionTv;
    RecyclerView takeawayMenuRecyclerView;
    ActionButton cartBtn;

    /**
     * Restored by the Icepick saver. readTakeawayInfo still prefers the copy in the intent when
     * there is one.
     */
    @State
    TakeawayInfoWrapper mTakeawayInfoWrapper;

    @Inject
    ApiService apiService;

    /**
     * Created in initViews, so it is null before then. It is protected so that subclasses can use
     * it.
     */
    protected FlexibleAdapter<IFlexible> adapter;

    /**
     * These request codes are the ones onActivityResult tells apart.
     */
    private static final int REQUEST_CODE_ORDER = 2;
    private static final int REQUEST_CODE_MODIFIER = 41;
    private static final int REQUEST_CODE_MENU_SET = 45;

    /**
     * Shared by the menu load and the item-detail lookups, so starting any of them cancels
     * whichever request is still in flight.
     */
    private Subscription menuSubscription;

    /**
     * The takeaway flow closes every screen on "takeaway_close_all".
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
        // Registered in onCreate and removed in onDestroy, so the screen closes on the broadcast
        // for as long as it exists.
        registerReceiver(closeAllReceiver, new IntentFilter("takeaway_close_all"));
        readTakeawayInfo();
        initViews();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request so its callback does not run after the screen is gone.
        unsubscribe(menuSubscription);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets super.onDestroy still run.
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
     * Subclasses return their own colour here. initViews uses it for the cart button's background
     * and, through a contrast colour, its text.
     */
    protected int getThemeColor() {
        return ContextCompat.getColor(this, R.color.takeaway_dark);
    }

    /**
     * Loads the menu and calls setCategories once it arrives; here the restaurant menu for the
     * takeaway menu's restaurant.
     */
    protected void initPresenter() {
        // The restaurant header is filled only when the wrapper has a restaurant.
        MobileRestaurantDto restaurant = mTakeawayInfoWrapper.restaurant;
        if (restaurant != null) {
            showRestaurantInfoText(restaurant.getName(), restaurant.getAddress(), restaurant.getImageUrl());
        }
        TakeawayMenuDto takeawayMenu = mTakeawayInfoWrapper.takeawayMenu;
        // With no takeaway menu, nothing is loaded: the list stays empty and the cart stays
        // disabled, as initViews left it.
        if (takeawayMenu == null) {
            return;
        }
        // initViews hides the session line, so it appears only when a description is present.
        if (takeawayMenu.getTimeSessionDesc() != null) {
            takeawayTimeSessionTv.setText(takeawayMenu.getTimeSessionDesc());
            takeawayTimeSessionTv.setVisibility(View.VISIBLE);
        }
        unsubscribe(menuSubscription);
        // The request runs on the io scheduler and its reply is delivered on the main thread, so
        // setCategories and onMenuUpdated can touch views.
        menuSubscription = apiService.getRestaurantMenu(takeawayMenu.getRestUrlId(), appSettings.getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<RestaurantMenuDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<RestaurantMenuDto> reply) {
                        // A null payload leaves the list unchanged.
                        if (reply.getPayload() != null) {
                            setCategories(reply.getPayload().getMenuCategoryList());
                            // Called after the rows exist so that quantities already in the
                            // basket, for example from a restored wrapper, appear on the new rows.
                            onMenuUpdated();
                        }
                    }
                });
    }

    protected void onCartClicked() {
        Intent intent = new Intent(this, TakeawayOrderActivity.class);
        // The basket travels inside the wrapper under the same key that readTakeawayInfo reads,
        // and the restaurant is also sent on its own.
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
        intent.putExtra("RESTAURANT", mTakeawayInfoWrapper.restaurant);
        startActivityForResult(intent, REQUEST_CODE_ORDER);
    }

    /**
     * An item with modifiers opens the modifier screen; any other item is looked up, and a set
     * opens the set screen while a plain item goes straight into the basket.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        IFlexible row = adapter.getItem(position);
        // Category headers and any non-item rows are not handled, so the tap is reported as
        // unconsumed.
        if (!(row instanceof ListItem) || !(((ListItem) row).getData() instanceof MenuItemDto)) {
            return false;
        }
        MenuItemDto menuItem = (MenuItemDto) ((ListItem) row).getData();
        // A quota of 0 or less counts as sold out, the same test bindViewHolder uses for the
        // sold-out label. A null quota is treated as no limit.
        if (menuItem.getQuota() != null && menuItem.getQuota() <= 0) {
            return false;
        }
        // Items with modifiers skip the detail lookup, and their result comes back under
        // REQUEST_CODE_MODIFIER.
        if (menuItem.getMenuModifierGroupList() != null && !menuItem.getMenuModifierGroupList().isEmpty()) {
            Intent intent = new Intent(this, TakeawayModifierActivity.class);
            intent.putExtra("MENU_ITEM", menuItem);
            startActivityForResultWithTransition(intent, REQUEST_CODE_MODIFIER, R.anim.fade_up_in, R.anim.hold);
            return true;
        }
        TakeawayMenuDto takeawayMenu = mTakeawayInfoWrapper.takeawayMenu;
        // Without a takeaway menu there is no restaurant or menu code for the lookup, so the item
        // is added directly.
        if (takeawayMenu == null) {
            return addMenuItemToCart(menuItem);
        }
        unsubscribe(menuSubscription);
        // The lookup asks for the item in the language that ListUtils reports.
        menuSubscription = apiService.getMenuItemDetail(takeawayMenu.getRestUrlId(), takeawayMenu.getMenuCode(), menuItem.getItemCode(), ListUtils.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MenuItemDetailDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<MenuItemDetailDto> reply) {
                        MenuItemDetailDto detail = reply.getPayload();
                        // The detail is cached in the wrapper before the wrapper is put into the
                        // intent, so the set screen receives it inside the wrapper.
                        if (detail != null && detail.getMenuSetInfoList() != null && !detail.getMenuSetInfoList().isEmpty()) {
                            mTakeawayInfoWrapper.menuItemDetailCacheHashMap.put(menuItem.getItemCode(), detail);
                            Intent intent = new Intent(MenuActivity.this, TakeawayMenuSetActivity.class);
                            intent.setAction("ACTION_ADD_MENU_SET");
                            intent.putExtra("REST_URL_ID", takeawayMenu.getRestUrlId());
                            intent.putExtra("MENU_CODE", takeawayMenu.getMenuCode());
                            intent.putExtra("MENU_ITEM_CODE", menuItem.getItemCode());
                            intent.putExtra("MENU_ITEM", menuItem);
                            intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
                            startActivityForResultWithTransition(intent, REQUEST_CODE_MENU_SET, R.anim.fade_up_in, R.anim.hold);
                        } else {
                            // A null detail or one with no set information is added as a plain
                            // item. The add's true or false result is not used here.
                            addMenuItemToCart(menuItem);
                        }
                    }
                });
        // Returns true as soon as the lookup starts, before it is known whether anything is added.
        return true;
    }

    @Override
    public void onMenuUpdated() {
        notifyMenuChanged();
        // The cart count and the enabled state are both derived from the basket, so the button is
        // disabled whenever the basket is empty.
        setCartCount(mTakeawayInfoWrapper.menuBasket.getTotalSelectedItemQuantity());
        setCartEnabled(!mTakeawayInfoWrapper.menuBasket.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ORDER) {
            // A placed (RESULT_OK), failed (-3) or closed (-4) order ends the menu as well.
            if (resultCode == RESULT_OK || resultCode == -3 || resultCode == -4) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_MODIFIER && resultCode == RESULT_OK && data != null) {
            // The modifier screen returns the item, the chosen modifier groups and a quantity,
            // which defaults to 1 when absent. A null item is ignored.
            MenuItemDto menuItem = (MenuItemDto) data.getSerializableExtra("MENU_ITEM");
            ArrayList<MenuSelectedModifierGroupDto> modifiers = (ArrayList<MenuSelectedModifierGroupDto>) data.getSerializableExtra("RESULT_EXTRA_MENU_ITEM_SELECTED_MODIFIER_GROUP_LIST");
            int quantity = data.getIntExtra("RESULT_EXTRA_MENU_ITEM_QUANTITY", 1);
            if (menuItem != null) {
                mTakeawayInfoWrapper.menuBasket.addItem(MenuCart.createFromMenuItem(menuItem, quantity, modifiers));
                onMenuUpdated();
            }
        } else if (requestCode == REQUEST_CODE_MENU_SET && resultCode == RESULT_OK && data != null) {
            // The set screen returns a ready-made selected item, which is added to the basket as
            // it is.
            MenuSelectedItemDto selectedItem = (MenuSelectedItemDto) data.getSerializableExtra("RESULT_EXTRA_SELECTED_MENU_ITEM");
            if (selectedItem != null) {
                mTakeawayInfoWrapper.menuBasket.addItem(selectedItem);
                onMenuUpdated();
            }
        }
    }

    /**
     * The wrapper comes under EXTRA_APPOINTMENT_INFO_WRAPPER; without one a restored or new wrapper
     * is used.
     */
    protected void readTakeawayInfo() {
        // The wrapper is unpacked from its holder in the intent. Otherwise the current field, for
        // example a restored one, is kept, and failing that a new empty wrapper is made.
        mTakeawayInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> (TakeawayInfoWrapper) holder.getValue())
                .orElse(mTakeawayInfoWrapper);
        if (mTakeawayInfoWrapper == null) {
            mTakeawayInfoWrapper = new TakeawayInfoWrapper();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_takeaway_menu);
        ButterKnife.bind(this);

        // Starts with no items. Passing this as the listener is what routes row taps to
        // onItemClick.
        adapter = new FlexibleAdapter<>(null, this);
        takeawayMenuRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        takeawayMenuRecyclerView.setAdapter(adapter);
        // With no item animator, the full redraws from notifyDataSetChanged happen without
        // animation.
        takeawayMenuRecyclerView.setItemAnimator(null);

        int themeColor = getThemeColor();
        cartBtn.setCardBackgroundColor(themeColor);
        cartBtn.setTextColor(PriceFormatter.getContrastColor(themeColor));
        cartBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onCartClicked();
            }
        });
        // Initial state: the session line is hidden, and the cart shows its plain label and stays
        // disabled until onMenuUpdated finds items in the basket.
        takeawayTimeSessionTv.setVisibility(View.GONE);
        setCartCount(0);
        setCartEnabled(false);
    }

    public void showRestaurantInfoText(String name, String address, String imageUrl) {
        restNameTv.setText(name);
        restAddressTv.setText(address);
        ImageLoader.load(this, imageUrl, restIcon);
        // The header is shown only when a name is given; the address and icon are set either way.
        restInfoHeaderLayout.setVisibility(name != null ? View.VISIBLE : View.GONE);
    }

    /**
     * One header row per category followed by its items.
     */
    public void setCategories(List<MenuCategoryDto> categories) {
        // Headers and items share one flat list. For example, two categories with 3 and 0 items
        // give 5 rows: a header, 3 item rows, then a header.
        List<IFlexible> items = new ArrayList<>();
        if (categories != null) {
            for (MenuCategoryDto category : categories) {
                ListItem<Object> header = new ListItem<>();
                header.setData(category);
                header.setLayoutRes(R.layout.item_rest_menu_category);
                header.setBinder(this);
                items.add(header);

                // A category with a null item list contributes only its header.
                if (category.getMenuItemList() != null) {
                    for (MenuItemDto menuItem : category.getMenuItemList()) {
                        ListItem<Object> row = new ListItem<>();
                        row.setData(menuItem);
                        row.setLayoutRes(R.layout.sub_item_rest_menu_order);
                        row.setBinder(this);
                        items.add(row);
                    }
                }
            }
        }
        // Replaces the whole data set, so rows from an earlier load do not remain.
        adapter.updateDataSet(items);
    }

    /**
     * Adds one of the item to the basket; false when its quota is already used up.
     */
    protected boolean addMenuItemToCart(MenuItemDto menuItem) {
        MenuCart basket = mTakeawayInfoWrapper.menuBasket;
        Integer quota = menuItem.getQuota();
        // The quota is checked only once the item is already in the basket. With a quota of 2, an
        // add is refused at 2 in the basket and allowed at 1, which brings it to 2.
        if (quota != null && basket.containsItem(menuItem.getItemCode()) && basket.getSelectedItemQuantity(menuItem.getItemCode()) >= quota) {
            return false;
        }
        // Adds one unit with no modifiers.
        basket.addItem(MenuCart.createFromMenuItem(menuItem, 1, null));
        onMenuUpdated();
        return true;
    }

    public void notifyMenuChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setCartCount(int count) {
        // A count of 3 shows the cart label followed by " (3)". A count of 0 or less shows the
        // label alone.
        cartBtn.setText(count > 0 ? String.format("%s (%d)", getString(R.string.shopping_cart), count) : getString(R.string.shopping_cart));
    }

    public void setCartEnabled(boolean enabled) {
        cartBtn.setEnabled(enabled);
        // The alpha for the disabled state is read from a string resource and parsed as a float.
        cartBtn.setAlpha(enabled ? 1f : Float.valueOf(getString(R.string.disable_alpha)));
    }

    @Override
    public void bindViewHolder(ListItem<Object> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        Object data = item.getData();
        // A category row shows only its name; the chevron is hidden when the layout has one.
        if (data instanceof MenuCategoryDto) {
            TextView categoryNameTv = holder.itemView.findViewById(R.id.rest_menu_category_name);
            categoryNameTv.setText(((MenuCategoryDto) data).getCateName());
            View chevronIv = holder.itemView.findViewById(R.id.chevron_iv);
            if (chevronIv != null) {
                chevronIv.setVisibility(View.GONE);
            }
        } else if (data instanceof MenuItemDto) {
            MenuItemDto menuItem = (MenuItemDto) data;
            ImageView iconIv = holder.itemView.findViewById(R.id.menu_item_icon);
            TextView nameTv = holder.itemView.findViewById(R.id.menu_item_name_tv);
            TextView descTv = holder.itemView.findViewById(R.id.menu_item_desc_tv);
            TextView priceTv = holder.itemView.findViewById(R.id.menu_item_price_tv);
            TextView soldOutTv = holder.itemView.findViewById(R.id.menu_item_sold_out_tv);
            TextView quantityTv = holder.itemView.findViewById(R.id.menu_item_quantity_tv);
            View quantityLayout = holder.itemView.findViewById(R.id.menu_item_quantity_layout);

            nameTv.setText(menuItem.getItemName());
            descTv.setText(menuItem.getItemDesc());
            priceTv.setText(PriceFormatter.format(menuItem.getSellingPrice()));
            if (menuItem.getImageUrl() != null) {
                ImageLoader.load(this, menuItem.getImageUrl(), iconIv);
                iconIv.setVisibility(View.VISIBLE);
            } else {
                iconIv.setVisibility(View.GONE);
            }
            // Uses the same sold-out test as onItemClick, so a row labelled sold out also ignores
            // taps.
            soldOutTv.setVisibility(menuItem.getQuota() != null && menuItem.getQuota() <= 0 ? View.VISIBLE : View.GONE);

            MenuCart basket = mTakeawayInfoWrapper.menuBasket;
            // The quantity is looked up in the basket by item code and is 0 when the item is
            // absent. At 0, both the number and its layout are hidden.
            int quantity = basket.containsItem(menuItem.getItemCode()) ? basket.getSelectedItemQuantity(menuItem.getItemCode()) : 0;
            quantityTv.setText(String.valueOf(quantity));
            quantityTv.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
            quantityLayout.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<Object> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }
}
