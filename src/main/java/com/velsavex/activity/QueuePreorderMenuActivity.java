/*
 * Runs a menu screen for preordering against a queue ticket. It reads the restaurant details and
 * ticket id from the launching intent, keeping restored values when extras are absent, then
 * fetches the preorder menu for that ticket. The fetch indexes the menu items by item code and
 * prefills the basket from the server's existing preorder lines before showing the categories.
 * Tapping an item with positive quota adds it to the cart; the cart button opens
 * QueuePreorderOrderActivity, and some results from it close this screen too. A
 * "takeaway_close_all" broadcast, registered in onCreate and sent by the close action, also
 * finishes the screen.
 */
package com.velsavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.injection.ActivityMenuListener;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.MenuCart;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.SerializableWrapper;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MenuCategoryDto;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.mobile.MobilePreorderItemDto;
import com.welrorex.share.dto.mobile.MobilePreorderMenuDto;

import icepick.State;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class QueuePreorderMenuActivity extends MenuActivity implements ActivityMenuListener {

    /**
     * Each field is refilled from the launching intent when the matching extra is present, and
     * otherwise keeps the value Icepick restored, so a recreated screen still shows the same
     * restaurant and ticket.
     */
    @State String mRestName, mRestAddress, mRestImageUrl, mTimeSessionDesc, mTicketId;
    /**
     * Maps item code to menu item and is filled while a fetched menu is flattened; a later item
     * with an already seen code replaces the earlier one.
     */
    @State HashMap<String, MenuItemDto> menuItemDtoHashMap = new HashMap<>();


    /**
     * This is the same queue colour the order screen uses for its theme and buttons.
     */
    @Override
    protected int getThemeColor() {
        return ContextCompat.getColor(this, R.color.queue);
    }

    /**
     * Opens the order review with request code 2, carrying the basket inside the wrapped takeaway
     * info. The ticket and restaurant extras use the keys QueuePreorderOrderActivity.initWrapper
     * reads.
     */
    @Override
    protected void onCartClicked() {
        Intent intent = new Intent(this, QueuePreorderOrderActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
        intent.putExtra("TICKET_ID", mTicketId);
        intent.putExtra("RESTAURANT_NAME", mRestName);
        intent.putExtra("RESTAURANT_ADDRESS", mRestAddress);
        intent.putExtra("RESTAURANT_IMAGE_URL", mRestImageUrl);
        startActivityForResult(intent, 2);
        analytics.logEvent(this, "PREORDER_CART");
    }

    /**
     * A null ticket id makes fetchPreorderMenu return without a request, so the menu stays empty.
     */
    @Override
    protected void initPresenter() {
        mTicketId = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("TICKET_ID"))
                .orElse(mTicketId);
        fetchPreorderMenu(mTicketId, null);
    }

    /**
     * Returns false without touching the cart for any row that is not a ListItem holding a
     * MenuItemDto, or whose quota is zero or less; otherwise it returns addMenuItemToCart's
     * result.
     */
    @Override
    public boolean onItemClick(View view, int position) {

        Optional<MenuItemDto> chain = Optional.ofNullable(adapter.getItem(position))
                .map(obj -> (obj instanceof ListItem) ? (ListItem)obj : null)
                .map(item -> (item.getData() instanceof MenuItemDto) ? (MenuItemDto)item.getData() : null);

        if (chain.isPresent() && chain.get().getQuota() > 0) {
            return addMenuItemToCart(chain.get());
        }
        return false;
    }

    /**
     * Called after the basket changes, including after a fetch prefills it; the cart button is
     * enabled only while the basket is non-empty.
     */
    @Override
    public void onMenuUpdated() {
        notifyMenuChanged();
        setCartCount(mTakeawayInfoWrapper.menuBasket.getTotalSelectedItemQuantity());
        setCartEnabled(!mTakeawayInfoWrapper.menuBasket.isEmpty());
    }

    /**
     * The request code is not checked, so any child result of -4 (close), -3 or -1 (RESULT_OK, set
     * after a successful preorder submit) is passed up unchanged and this screen finishes as well.
     * Other codes leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -4 || resultCode == -3 || resultCode == -1) {
            setResult(resultCode, data);
            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            finish();
        }
    }

    /**
     * Finishes with the same fade-down animation as the close action; because it unregisters
     * itself first, the later unregister in onDestroy ends in its catch.
     */
    private BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered for the activity's lifetime, so any screen sending "takeaway_close_all"
        // finishes this one too.
        registerReceiver(closeAllReceiver, new IntentFilter("takeaway_close_all"));
    }

    @Override
    protected void onDestroy() {
        // The receiver unregisters itself when the close-all broadcast arrives
        try {
            unregisterReceiver(closeAllReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        super.onDestroy();
    }

    /**
     * Close broadcasts to the other registered screens and sets -4, a code that an opening
     * screen's onActivityResult forwards and finishes on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_close:
                sendBroadcast(new Intent("takeaway_close_all"));
                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                setResult(-4);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * getStringExtra gives null for a missing extra, which Optional.map turns into empty, so
     * orElse keeps the current value. For example, a restart whose intent lacks "TIME_SECTION"
     * keeps the restored mTimeSessionDesc.
     */
    @Override
    protected void readTakeawayInfo() {
        super.readTakeawayInfo();
        mRestName = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("RESTAURANT_NAME"))
                .orElse(mRestName);
        mRestAddress = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("RESTAURANT_ADDRESS"))
                .orElse(mRestAddress);
        mRestImageUrl = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("RESTAURANT_IMAGE_URL"))
                .orElse(mRestImageUrl);
        mTimeSessionDesc = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("TIME_SECTION")).orElse(mTimeSessionDesc);
        mTicketId = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("TICKET_ID")).orElse(mTicketId);
    }

    /**
     * Draws the restaurant header and time session from the current field values.
     */
    @Override
    protected void initViews() {
        super.initViews();
        showRestaurantInfoText(mRestName, mRestAddress, mRestImageUrl);
        showTimeSession(mTimeSessionDesc);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * The view may be null in layouts without it; when present, it is shown even for a null
     * description.
     */
    public void showTimeSession(String desc) {
        if (takeawayTimeSessionTv != null) {
            takeawayTimeSessionTv.setText(desc);
            takeawayTimeSessionTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter is typed Object, so anything other than a MobilePreorderMenuDto fails with
     * ClassCastException.
     */
    public void setPreorderMenu(Object preorderMenu) {
        MobilePreorderMenuDto preorderMenuDto = (MobilePreorderMenuDto) preorderMenu;
        setCategories(preorderMenuDto.getMenuCategoryList());
    }

    /**
     * Sends one request per call, and a PublishSubject relays the single reply to two places. One
     * is the internal subscriber that fills the map, basket and views; the other is the optional
     * caller subscriber. Both subscribe before the API observable is subscribed at the end,
     * because a PublishSubject does not replay earlier events.
     */
    public void fetchPreorderMenu(String queueTicketCode, @Nullable Subscriber<GenericReplyData<MobilePreorderMenuDto>> sub) {

        if (queueTicketCode == null) {
            return;
        }

        String sign = appSettings.getSessionToken();

        PublishSubject subscription = PublishSubject.create();
        Observable<GenericReplyData<MobilePreorderMenuDto>> observable = apiService.getPreorderMenu(queueTicketCode, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.subscribe(new ApiSubscriber<GenericReplyData<MobilePreorderMenuDto>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<MobilePreorderMenuDto> reply) {
                // The payload is kept before the null check below, so a menu without categories is
                // stored but neither the basket nor the views change.
                mTakeawayInfoWrapper.preorderMenu = reply.getPayload();

                List<MenuCategoryDto> menuCategoryDtos = reply.getPayload().getMenuCategoryList();

                if (menuCategoryDtos == null) return;

                // concatMap flattens the categories in order, skips null item lists and indexes
                // every item by code. Since Observable.from emits synchronously, toList delivers
                // only after the map holds the whole menu.
                Observable.from(menuCategoryDtos)
                        .concatMap(new Func1<MenuCategoryDto, Observable<MenuItemDto>>() {
                            @Override
                            public Observable<MenuItemDto> call(MenuCategoryDto menuCategoryDto) {
                                if (menuCategoryDto.getMenuItemList() == null) {
                                    return Observable.empty();
                                }
                                return Observable.from(menuCategoryDto.getMenuItemList());
                            }
                        }).concatMap(new Func1<MenuItemDto, Observable<MenuItemDto>>() {
                            @Override
                            public Observable<MenuItemDto> call(MenuItemDto menuItemDto) {
                                menuItemDtoHashMap.put(menuItemDto.getItemCode(), menuItemDto);
                                return Observable.just(menuItemDto);
                            }
                        }).toList().subscribe(new Action1<List<MenuItemDto>>() {
                            @Override
                            public void call(List<MenuItemDto> menuItemDtos) {

                                // Turns the server's existing preorder lines into basket entries
                                // by item code, dropping any line whose code is not in the menu.
                                // For example, a line for a known code with quantity 2 adds that
                                // item with quantity 2.
                                List<MobilePreorderItemDto> preorderItemDtoList = reply.getPayload().getPreorderItemList();
                                if (preorderItemDtoList != null) {
                                    for (MobilePreorderItemDto preorderItemDto : preorderItemDtoList) {
                                        MenuItemDto itemDto = menuItemDtoHashMap.get(preorderItemDto.getItemCode());
                                        if (itemDto != null) {
                                            MenuSelectedItemDto menuSelectedItemDto = MenuCart.createFromMenuItem(itemDto, preorderItemDto.getQuantity(), null);
                                            mTakeawayInfoWrapper.menuBasket.addItem(menuSelectedItemDto);
                                        }
                                    }
                                }
                                // Categories and cart state are rendered only after the prefill,
                                // so the cart count includes the server lines.
                                setPreorderMenu(mTakeawayInfoWrapper.preorderMenu);
                                onMenuUpdated();
                            }
                        });

            }
        });

        if (sub != null) {
            subscription.subscribe(sub);
        }
        observable.subscribe((Observer<GenericReplyData<MobilePreorderMenuDto>>) subscription);
    }


}
