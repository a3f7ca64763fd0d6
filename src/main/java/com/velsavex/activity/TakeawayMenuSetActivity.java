/*
 * Lets the user build or edit a takeaway menu set by stepping through one page per modifier group
 * and per set-info group. It then hands the selections to a preview screen and turns that screen's
 * result into a selected menu item. Inputs come from intent extras. The item detail is taken from
 * the wrapper's cache or fetched through fetchMenuItemDetail, and setupStepper builds the pages
 * once the detail is known. Two LinkedHashMaps keyed by group code hold the selections and are
 * shared by reference with the pages. Across recreation, state is kept both in @State fields and
 * in a static map of soft references, which onCreate reads back and clears.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.adapter.MenuSetStepAdapter;
import com.velsavex.fragment.TakeawayMenuSetItemFragment;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.model.bundler.LinkedHashMapBundler;
import com.velsavex.model.custom.MenuCart;
import com.velsavex.model.custom.MenuModifierGroup;
import com.velsavex.model.custom.MenuSetInfo;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ListUtils;
import com.velsavex.util.SerializableWrapper;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.ArrayListMultimap;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MenuItemDetailDto;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuModifierGroupDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;
import com.welrorex.share.dto.MenuSelectedSetInfoDto;
import com.welrorex.share.dto.MenuSetInfoDto;

import java.util.Optional;

import icepick.State;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class TakeawayMenuSetActivity extends VelsavexActivity {

    // soft-referenced state kept across instance state save/restore
    public static final HashMap<String, SoftReference<Object>> stateCache = new HashMap<>();

    /**
     * Bound by ButterKnife in initViews and null until then, so every stepper call must come after
     * initViews.
     */
    StepperLayout mMenuSetStepperLayout;
    @Inject
    ApiService menuService;

    @State
    TakeawayInfoWrapper mTakeawayInfoWrapper;
    /**
     * Set once setupStepper has prefilled the selections and, for the edit action, launched the
     * preview. It keeps a recreated activity from doing either again.
     */
    @State
    boolean actionHandled = false;
    /**
     * The cart entry being edited. Its selections seed the two maps, and an edit result changes it
     * in place or removes it from the basket.
     */
    @State
    MenuSelectedItemDto mMenuSelectedItem;
    @State
    String mRestUrlId;
    @State
    String mItemCode;
    @State
    String mMenuCode;
    @State
    MenuItemDto mMenuItem;
    // The menu detail of this menu item, null if not cached
    @State
    MenuItemDetailDto mMenuItemDetail;

    /**
     * Keys keep insertion order, which follows the order pages are added in setupStepper. Each
     * value is the same multimap object handed to that group's page.
     */
    @State(LinkedHashMapBundler.class)
    // group code -> (item code -> selected item)
    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> mSelectedMenuSetInfoItemHashMap = new LinkedHashMap<>();
    @State(LinkedHashMapBundler.class)
    // group code -> (item code -> selected item)
    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> mSelectedMenuModifierGroupItemHashMap = new LinkedHashMap<>();

    public TakeawayMenuSetActivity() {
        new ConfirmDialog();
    }

    /**
     * Handles the preview screen's result under request code 44, the code used by both preview
     * launches in setupStepper. The add action builds a new selected item, while the edit action
     * changes or removes the existing one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (44 == requestCode) {

            if ("ACTION_ADD_MENU_SET".equals(getIntentAction())) {
                if (resultCode == RESULT_OK) {
                    // Unwraps both SerializableHolder extras directly, so the add path expects the
                    // preview to send both selection maps.
                    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> mSelectedMenuSetInfoItemHashMap = (LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) ((SerializableWrapper.SerializableHolder) data.getSerializableExtra("RESULT_EXTRA_MENU_SET_SELECTED_ITEM_HASH_MAP"))
                            .getValue();
                    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> mSelectedMenuModifierGroupItemHashMap = (LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) ((SerializableWrapper.SerializableHolder) data.getSerializableExtra("RESULT_EXTRA_MENU_SET_SELECTED_MODIFIER_HASH_MAP"))
                            .getValue();
                    // The quantity defaults to 1 when the preview sends none.
                    int quantity = data.getIntExtra("RESULT_EXTRA_MENU_SET_QUANTITY", 1);

                    MenuSelectedItemDto selectedMenuItem = MenuCart.createFromMenuSet(mMenuItem,
                            mSelectedMenuSetInfoItemHashMap, mSelectedMenuModifierGroupItemHashMap, quantity);

                    // The preview's result intent is reused as this activity's own result, so its
                    // extras pass through alongside the menu item and the newly built selected
                    // item.
                    data.putExtra("RESULT_EXTRA_MENU_ITEM", mMenuItem);
                    data.putExtra("RESULT_EXTRA_SELECTED_MENU_ITEM", selectedMenuItem);

                    setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                    setResult(resultCode, data);
                    finish();
                }

            } else if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
                if (resultCode == RESULT_OK) {
                    SerializableWrapper.SerializableHolder<LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>> selectedMenuSetInfoMapDto = (SerializableWrapper.SerializableHolder<LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>>) data
                            .getSerializableExtra("RESULT_EXTRA_MENU_SET_SELECTED_ITEM_HASH_MAP");
                    SerializableWrapper.SerializableHolder<LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>> selectedMenuModifierMapDto = (SerializableWrapper.SerializableHolder<LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>>) data
                            .getSerializableExtra("RESULT_EXTRA_MENU_SET_SELECTED_MODIFIER_HASH_MAP");

                    // Either holder may be absent. A null set-info map leads to the item being
                    // removed rather than modified.
                    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> newMenuSetInfoList =
                    		(selectedMenuSetInfoMapDto != null) ? selectedMenuSetInfoMapDto.getValue() : null;
                    
                    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> newMenuModifierGroupList = 
                    		 (selectedMenuModifierMapDto != null) ? selectedMenuModifierMapDto.getValue() : null;

                    // For example, a set-info map with quantity 2 updates mMenuSelectedItem in
                    // place and refreshes its basket entry, while a missing map removes it from
                    // the basket. In both cases the same object is returned as the result.
                    if (newMenuSetInfoList != null) {
                        int quantity = data.getIntExtra("RESULT_EXTRA_MENU_SET_QUANTITY", 1);
                        MenuCart.modifyMenuSet(mMenuSelectedItem, newMenuSetInfoList, newMenuModifierGroupList, quantity);
                        mTakeawayInfoWrapper.menuBasket.updateBySelectedItem(mMenuSelectedItem);
                    } else {
                        mTakeawayInfoWrapper.menuBasket.removeItem(mMenuSelectedItem);
                    }

                    data.putExtra("RESULT_EXTRA_SELECTED_MENU_ITEM", mMenuSelectedItem);
                    setResult(resultCode, data);
                    setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                    finish();
                } else if (resultCode != -4) {
                    setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                    finish();
                }
            }
        }

    }

    /**
     * Order matters here. Saved fragments are dropped before super.onCreate, then extras are read
     * and cached state is restored. Views are bound before any stepper call, and the stepper is
     * built either now or once the detail arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing this key before super.onCreate leaves the fragment manager nothing to recreate,
        // because setupStepper builds fresh pages each time.
        if (savedInstanceState != null) {
            // do not restore fragments from the saved state
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Extras override field values, and any missing extra keeps whatever value the field
        // already held.
        readIntentExtras();
        if (savedInstanceState != null) {
            // restore state kept in the static soft-reference cache
            SoftReference<Object> softmSelectedMenuSetInfoItemHashMap = stateCache.get("MENU_SELECTED_SET_INFO_ITEMS");
            SoftReference<Object> softmSelectedMenuModifierGroupItemHashMap = stateCache.get("MENU_SELECTED_MODIFIER_GROUP_ITEMS");
            SoftReference<Object> extraTakeawayInfoWrapper = stateCache.get("EXTRA_APPOINTMENT_INFO_WRAPPER");
            SoftReference<Object> softActionHandled = stateCache.get("ACTION_HANDLED");

            SoftReference<Object> softSelectedItem = stateCache.get("MENU_SELECTED_ITEM");

            // Each key is applied only if present and then removed, so a later creation cannot
            // pick up stale entries. A cleared reference leaves the field unchanged.
            if (softmSelectedMenuSetInfoItemHashMap != null) {
                mSelectedMenuSetInfoItemHashMap = Optional.ofNullable((LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) softmSelectedMenuSetInfoItemHashMap
                        .get()).orElse(mSelectedMenuSetInfoItemHashMap);
                stateCache.remove("MENU_SELECTED_SET_INFO_ITEMS");
            }

            if (softmSelectedMenuModifierGroupItemHashMap != null) {
                mSelectedMenuModifierGroupItemHashMap = Optional.ofNullable((LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) softmSelectedMenuModifierGroupItemHashMap
                        .get()).orElse(mSelectedMenuModifierGroupItemHashMap);
                stateCache.remove("MENU_SELECTED_MODIFIER_GROUP_ITEMS");
            }

            if (extraTakeawayInfoWrapper != null) {
                mTakeawayInfoWrapper = Optional.ofNullable((TakeawayInfoWrapper) extraTakeawayInfoWrapper.get()).orElse(mTakeawayInfoWrapper);
                stateCache.remove("EXTRA_APPOINTMENT_INFO_WRAPPER");
            }

            if (softActionHandled != null) {
                actionHandled = Optional.ofNullable((Boolean) softActionHandled.get()).orElse(actionHandled);
                stateCache.remove("ACTION_HANDLED");
            }

            if (softSelectedItem != null) {
                mMenuSelectedItem = Optional.ofNullable((MenuSelectedItemDto) softSelectedItem.get()).orElse(mMenuSelectedItem);
                stateCache.remove("MENU_SELECTED_ITEM");
            }
        }

        initViews();

        // Both buttons stay disabled until setupStepper finds at least one page.
        mMenuSetStepperLayout.setNextButtonEnabled(false);
        mMenuSetStepperLayout.setBackButtonEnabled(false);

        if (mMenuItem != null) {
            setActionBarTitle(mMenuItem.getItemName());
        }

        // A null detail means neither saved state nor the wrapper's cache held it. It is then
        // fetched, and the stepper is built in onSuccess instead.
        if (mMenuItemDetail == null) {
            fetchMenuItemDetail(mRestUrlId, mItemCode, mMenuCode, new ApiSubscriber<GenericReplyData<MenuItemDetailDto>>(this, false) {
                @Override
                public boolean onFailure(GenericReplyData<MenuItemDetailDto> replyData2, int replyCode) {
                    // Only positive reply codes show the dialog, and both of its buttons finish
                    // the activity. The base failure handling runs in either case.
                    if (replyCode > 0) {
                        new ConfirmDialog().showConfirmDialog(
                                TakeawayMenuSetActivity.this.getActivity(), replyData2.getMessage(),
                                (dialog, which) -> TakeawayMenuSetActivity.this.getActivity().finish(),
                                (dialog, which) -> TakeawayMenuSetActivity.this.getActivity().finish());
                    }
                    return super.onFailure(replyData2, replyCode);
                }

                @Override
                public void onSuccess(GenericReplyData<MenuItemDetailDto> genericReplyData) {
                    // A reply without a payload leaves the stepper unbuilt, with its buttons still
                    // disabled.
                    if (genericReplyData != null && genericReplyData.getPayload() != null) {
                        mMenuItemDetail = genericReplyData.getPayload();

                        ConfirmDialog.dismiss();

                        setupStepper();
                    }
                }
            });
        } else {
            setupStepper();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        stateCache.put("MENU_SELECTED_SET_INFO_ITEMS", new SoftReference(mSelectedMenuSetInfoItemHashMap));
        stateCache.put("MENU_SELECTED_MODIFIER_GROUP_ITEMS", new SoftReference(mSelectedMenuModifierGroupItemHashMap));
        stateCache.put("EXTRA_APPOINTMENT_INFO_WRAPPER", new SoftReference(mTakeawayInfoWrapper));
        stateCache.put("ACTION_HANDLED", new SoftReference(actionHandled));
        stateCache.put("MENU_SELECTED_ITEM", new SoftReference(mMenuSelectedItem));
    }

    /**
     * Each value falls back to the field's current value when the intent or extra is missing, so
     * this does not wipe fields that are already set. mMenuItemDetail is looked up in the
     * wrapper's detail cache by mItemCode, which fetchMenuItemDetail fills. That lookup needs
     * mTakeawayInfoWrapper and mItemCode to be read first.
     */
    @Override
    protected void readIntentExtras() {
        mRestUrlId = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("REST_URL_ID")).orElse(mRestUrlId);
        mItemCode = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("MENU_ITEM_CODE")).orElse(mItemCode);
        mMenuCode = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("MENU_CODE")).orElse(mMenuCode);

        mMenuItem = Optional.ofNullable(getIntent()).map(intent -> (MenuItemDto) intent.getSerializableExtra("MENU_ITEM")).orElse(mMenuItem);
        mTakeawayInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder<TakeawayInfoWrapper>) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(holder -> holder.getValue()).orElse(mTakeawayInfoWrapper);
        mMenuItemDetail = Optional.ofNullable(mTakeawayInfoWrapper)
                .map(wrapper -> wrapper.menuItemDetailCacheHashMap)
                .map(cache -> cache.get(mItemCode))
                .orElse(mMenuItemDetail);

        mMenuSelectedItem = Optional.ofNullable(getIntent()).map(intent -> (MenuSelectedItemDto) intent.getSerializableExtra("MENU_SELECTED_ITEM"))
                .orElse(mMenuSelectedItem);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_takeaway_menu_set);

        ButterKnife.bind(this);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Needs mMenuItemDetail to be set. On its first run it seeds the selection maps from
     * mMenuSelectedItem and, for the edit action, opens the preview at once. It then builds one
     * page per modifier group, followed by one page per set-info group, all writing to the shared
     * maps.
     */
    public void setupStepper() {

        if (!actionHandled) {

            // prefill the selections from the item being edited
            if (mMenuSelectedItem != null) {
                // Each group becomes a multimap keyed by item code, so one item code can hold
                // several selected entries. A repeated group code replaces the earlier group's
                // map.
                if (mMenuSelectedItem.getSelectedModifierList() != null) {
                    for (MenuSelectedModifierGroupDto selectedModifierGroup : mMenuSelectedItem.getSelectedModifierList()) {
                        ArrayListMultimap<String, MenuSelectedItemDto> selectedItemMap = ArrayListMultimap.create();
                        for (MenuSelectedItemDto selectedItem : selectedModifierGroup.getSelectedItemList()) {
                            selectedItemMap.put(selectedItem.getItemCode(), selectedItem);
                        }
                        mSelectedMenuModifierGroupItemHashMap.put(
                                selectedModifierGroup.getModifierGroupCode(), selectedItemMap);
                    }
                }

                if (mMenuSelectedItem.getSelectedSetInfoList() != null) {
                    for (MenuSelectedSetInfoDto selectedSetInfo : mMenuSelectedItem.getSelectedSetInfoList()) {
                        ArrayListMultimap<String, MenuSelectedItemDto> selectedItemMap = ArrayListMultimap.create();
                        for (MenuSelectedItemDto selectedItem : selectedSetInfo.getSelectedItemList()) {
                            selectedItemMap.put(selectedItem.getItemCode(), selectedItem);
                        }
                        mSelectedMenuSetInfoItemHashMap.put(
                                selectedSetInfo.getItemGroupCode(), selectedItemMap);
                    }
                }
            }

            // For editing, the preview opens immediately with the prefilled selections, and the
            // stepper below is still built behind it.
            if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
                Intent intent = new Intent(getActivity(), TakeawayMenuSetPreviewActivity.class);
                intent.putExtra("MENU_SELECTED_SET_INFO_ITEMS", SerializableWrapper
                        .wrap(mSelectedMenuSetInfoItemHashMap));
                intent.putExtra("MENU_SELECTED_MODIFIER_GROUP_ITEMS", SerializableWrapper
                        .wrap(mSelectedMenuModifierGroupItemHashMap));
                intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
                intent.putExtra("MENU_ITEM", mMenuItem);
                intent.putExtra("MENU_SET_DETAIL", mMenuItemDetail);
                if (mMenuSelectedItem != null) {
                    intent.putExtra("QUANTITY", mMenuSelectedItem.getQuantity());
                }
                intent.setAction(getIntentAction());
                startActivityForResultWithTransition(intent, 44, R.anim.fade_up_in, R.anim.hold);

            }

            actionHandled = true;
        }

        ArrayList<BaseFragment> menuSetItemFragmentList = new ArrayList<>();

        // Keeps every page alive. For example, 2 modifier groups and 3 set-info groups give a
        // limit of 5, so none of the 5 pages is destroyed off screen. A missing list counts as 0.
        mMenuSetStepperLayout.setOffscreenPageLimit(
                Optional.ofNullable(mMenuItemDetail).map(MenuItemDto::getMenuModifierGroupList).map(List::size).orElse(0)
                        + Optional.ofNullable(mMenuItemDetail).map(MenuItemDetailDto::getMenuSetInfoList).map(List::size).orElse(0));

        if (mMenuItemDetail.getMenuModifierGroupList() != null) {
            for (MenuModifierGroupDto menuModifierGroup : mMenuItemDetail.getMenuModifierGroupList()) {
                // A group without prior selections gets an empty multimap. This way the page
                // receives the very multimap held in the activity's map, and both refer to one
                // selection store.
                if (!mSelectedMenuModifierGroupItemHashMap.containsKey(menuModifierGroup.getItemGroupCode())) {
                    mSelectedMenuModifierGroupItemHashMap.put(menuModifierGroup.getItemGroupCode(), ArrayListMultimap.create());
                }

                TakeawayMenuSetItemFragment menuSetItemFragment = new TakeawayMenuSetItemFragment();

                // Each page receives the whole modifier group list, copied into MenuModifierGroup
                // beans by BeanCopy, plus the code of the one group it represents.
                menuSetItemFragment.initData(
                        ListUtils.map(
                                mMenuItemDetail.getMenuModifierGroupList(),
                                (ListUtils.Mapper<MenuModifierGroupDto, MenuModifierGroup>) from -> {
                                    MenuModifierGroup to = new MenuModifierGroup();
                                    BeanCopy.beans(from, to).copy();
                                    return to;
                                }),
                        menuModifierGroup.getItemGroupCode(),
                        mSelectedMenuModifierGroupItemHashMap.get(menuModifierGroup.getItemGroupCode()));
                menuSetItemFragment.setFragmentTitle(menuModifierGroup.getSetInfoDesc());
                menuSetItemFragmentList.add(menuSetItemFragment);
            }
        }

        // Set-info pages follow the modifier pages and use the same pattern, with MenuSetInfo
        // beans and the set-info map.
        if (mMenuItemDetail.getMenuSetInfoList() != null) {
            for (MenuSetInfoDto menuSetInfo : mMenuItemDetail.getMenuSetInfoList()) {
                if (!mSelectedMenuSetInfoItemHashMap.containsKey(menuSetInfo.getItemGroupCode())) {
                    mSelectedMenuSetInfoItemHashMap.put(menuSetInfo.getItemGroupCode(), ArrayListMultimap.create());
                }

                TakeawayMenuSetItemFragment menuSetItemFragment = new TakeawayMenuSetItemFragment();
                menuSetItemFragment.initData(
                        ListUtils.map(
                                mMenuItemDetail.getMenuSetInfoList(),
                                (ListUtils.Mapper<MenuSetInfoDto, MenuSetInfo>) from -> {
                                    MenuSetInfo to = new MenuSetInfo();
                                    BeanCopy.beans(from, to).copy();
                                    return to;
                                }),
                        menuSetInfo.getItemGroupCode(),
                        mSelectedMenuSetInfoItemHashMap.get(menuSetInfo.getItemGroupCode()));
                menuSetItemFragment.setFragmentTitle(menuSetInfo.getSetInfoDesc());
                menuSetItemFragmentList.add(menuSetItemFragment);
            }
        }

        // With no groups at all, the stepper gets no adapter and its buttons stay disabled.
        if (!CollectionUtils.isEmpty(menuSetItemFragmentList)) {
            MenuSetStepAdapter stepAdapter = new MenuSetStepAdapter(getSupportFragmentManager(), getActivity(), menuSetItemFragmentList);
            mMenuSetStepperLayout.setAdapter(stepAdapter);
            mMenuSetStepperLayout.setListener(new StepperLayout.StepperListener() {
                // Sends the same extras as the edit launch in setupStepper but starts without a
                // transition. The result comes back to onActivityResult under request code 44.
                @Override
                public void onCompleted(View view) {
                    // complete button clicked
                    Intent intent = new Intent(getActivity(), TakeawayMenuSetPreviewActivity.class);
                    intent.putExtra("MENU_SELECTED_SET_INFO_ITEMS", SerializableWrapper
                            .wrap(mSelectedMenuSetInfoItemHashMap));
                    intent.putExtra("MENU_SELECTED_MODIFIER_GROUP_ITEMS", SerializableWrapper
                            .wrap(mSelectedMenuModifierGroupItemHashMap));
                    intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(mTakeawayInfoWrapper));
                    intent.putExtra("MENU_ITEM", mMenuItem);
                    intent.putExtra("MENU_SET_DETAIL", mMenuItemDetail);
                    if (mMenuSelectedItem != null) {
                        intent.putExtra("QUANTITY", mMenuSelectedItem.getQuantity());
                    }
                    intent.setAction(getIntentAction());
                    startActivityForResult(intent, 44);

                    analytics.logEvent(TakeawayMenuSetActivity.this, "TAKEAWAY_SET_CONFIRM");
                }

                @Override
                public void onStepSelected(int newStepPosition) {

                }

                @Override
                public void onError(VerificationError verificationError) {

                }

                @Override
                public void onReturn() {

                }
            });

            mMenuSetStepperLayout.setNextButtonEnabled(true);
            mMenuSetStepperLayout.setBackButtonEnabled(true);

        } else {
            mMenuSetStepperLayout.setNextButtonEnabled(false);
            mMenuSetStepperLayout.setBackButtonEnabled(false);
        }

        // Replaces the title set from mMenuItem in onCreate with the name from the fetched detail.
        setActionBarTitle(mMenuItemDetail.getItemName());
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Requests the detail on an IO thread and delivers it on the main thread through a
     * PublishSubject, so one response reaches two subscribers. The internal one goes first,
     * storing the payload in mMenuItemDetail and in the wrapper's cache, and afterFetchedObserver
     * follows. If any id is null, no request is made and the observer is never called.
     */
    public void fetchMenuItemDetail(String restUrlId, String itemCode, String menuCode, @Nullable Subscriber<GenericReplyData<MenuItemDetailDto>> afterFetchedObserver) {
        if (restUrlId == null || itemCode == null || menuCode == null) {
            return;
        }

        // All subscribers are attached before the API observable is subscribed at the end, since a
        // PublishSubject only emits to subscribers already present.
        PublishSubject errorSubject = PublishSubject.create();
        Observable restaurantApiObservable = menuService.getMenuItemDetail(restUrlId, menuCode, itemCode, ListUtils.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        errorSubject.subscribe(new ApiSubscriber<GenericReplyData<MenuItemDetailDto>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<MenuItemDetailDto> genericReplyData) {
                if (genericReplyData.getPayload() != null) {
                    mMenuItemDetail = genericReplyData.getPayload();
                    // Caching by item code lets readIntentExtras find this detail later for a
                    // wrapper that carries the same cache.
                    mTakeawayInfoWrapper.menuItemDetailCacheHashMap.put(mMenuItemDetail.getItemCode(), mMenuItemDetail);
                }
            }
        });

        if (afterFetchedObserver != null) {
            errorSubject.subscribe(afterFetchedObserver);
        }

        restaurantApiObservable.subscribe((Observer) errorSubject);
    }
}
