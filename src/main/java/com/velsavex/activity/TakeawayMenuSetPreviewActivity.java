/*
 * Previews a chosen takeaway menu set: its selected set items and modifier items, grouped by group
 * code into an expandable list with sticky headers, plus a quantity picker and an add button that
 * shows the total price. onCreate takes the selection maps, item detail and quantity from the
 * launching intent. On recreation it puts back the earlier values and prefers maps from the static
 * soft-reference cache, then builds the views, fills the adapter and prices the set. A row can
 * open TakeawayModifierActivity with request code 11, and onActivityResult stores the returned
 * modifier groups and refreshes the list and price. The add, modify and delete buttons each finish
 * with a different result.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.activity.injection.PreviewCallbacks;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.bundler.LinkedHashMapBundler;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.ArrayListMultimap;
import com.welrorex.share.dto.MenuItemDetailDto;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuModifierGroupDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;
import com.welrorex.share.dto.MenuSetInfoDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import icepick.State;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class TakeawayMenuSetPreviewActivity extends VelsavexActivity implements PreviewCallbacks, SectionItem.CategoryBindListener, ListItem.ItemBinder {

    // keeps the selected item maps across instance state saving, as they are not put into the bundle directly
    public static final HashMap<String, SoftReference<Object>> savedInstanceCache = new HashMap<>();

    /**
     * Supplies the title, base price and group lists. initViews, updatePrice and both binders
     * dereference it, so it must be non-null once readIntentExtras has run.
     */
    @State
    MenuItemDetailDto mMenuItemDetail;

    /**
     * Updated only by the picker listener and returned in the add button's result.
     */
    @State
    int mMenuSetQuantity;

    /**
     * Maps a set-info group code to a multimap of item code to selected item. Being a multimap,
     * the same item code may appear more than once, and each entry becomes its own row and is
     * priced separately. Insertion order of the outer map fixes the order of the sections.
     */
    @State(LinkedHashMapBundler.class)
    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> mSelectedMenuSetInfoItemHashMap = new LinkedHashMap<>();

    /**
     * Same shape as the set-info map, but keyed by modifier group code; its sections are tagged
     * MODIFIER.
     */
    @State(LinkedHashMapBundler.class)
    LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> mSelectedMenuModifierGroupItemHashMap = new LinkedHashMap<>();

    NumberPicker menuSetQuantityNumberPicker;

    ActionButton addBtn;

    ActionButton modifyBtn;

    ActionButton deleteBtn;

    RecyclerView takeawayMenuSetPreviewRecyclerView;

    /**
     * Null until setupRecyclerView runs, which is why updateAdapterItems checks it.
     */
    private FlexibleAdapter<SectionItem<SectionHeader>> flexibleAdapter;

    /**
     * Tells the binders which list in mMenuItemDetail holds a group code: getMenuSetInfoList for
     * INFO, getMenuModifierGroupList for MODIFIER.
     */
    public enum SectionType {
        INFO,
        MODIFIER,
    };

    /**
     * Data carried by each section item. The type is stored next to the code because the two group
     * lists are searched separately.
     */
    public class SectionHeader {

        String groupCode;
        SectionType groupType;

        public SectionHeader(String groupCode, SectionType groupType) {
            this.groupCode = groupCode;
            this.groupType = groupType;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public SectionType getGroupType() {
            return groupType;
        }
    }

    /**
     * Only request code 11, started from a row's customize button, is handled. The modifier list
     * is set on the MenuSelectedItemDto returned under MENU_SELECTED_ITEM. If the list extra is
     * absent, null is set. The whole list is then rebound and the price recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result from select modifier
        if (requestCode == 11) {
            if (resultCode == RESULT_OK && data != null) {
                List<MenuSelectedModifierGroupDto> selectedModifierList = (List<MenuSelectedModifierGroupDto>) data.getSerializableExtra("RESULT_EXTRA_MENU_ITEM_SELECTED_MODIFIER_GROUP_LIST");

                MenuSelectedItemDto selectedMenuItem = (MenuSelectedItemDto) ((SerializableWrapper.SerializableHolder) data.getSerializableExtra("MENU_SELECTED_ITEM")).getValue();

                if (selectedMenuItem != null) {
                    selectedMenuItem.setSelectedModifierList(selectedModifierList);
                }

                flexibleAdapter.notifyDataSetChanged();

                updatePrice();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the cache restore so that, on recreation, the restored quantity and maps,
        // or the cached maps, replace the ones read from the intent.
        int restoredMenuSetQuantity = mMenuSetQuantity;
        LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> restoredSetInfoItems = mSelectedMenuSetInfoItemHashMap;
        LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> restoredModifierGroupItems = mSelectedMenuModifierGroupItemHashMap;
        readIntentExtras();

        // On recreation the values captured before readIntentExtras are put back first, undoing
        // the intent read. Then each cache entry, if present, replaces its map unless its referent
        // has been cleared. For example, a present but cleared entry makes get() return null, so
        // orElse keeps restoredSetInfoItems.
        if (savedInstanceState != null) {
            SoftReference<Object> savedSelectedMenuSetInfoItem = savedInstanceCache.get("MENU_SELECTED_SET_INFO_ITEMS");
            SoftReference<Object> savedSelectedMenuModifierGroupItem = savedInstanceCache.get("MENU_SELECTED_MODIFIER_GROUP_ITEMS");
            mMenuSetQuantity = restoredMenuSetQuantity;
            mSelectedMenuSetInfoItemHashMap = restoredSetInfoItems;
            mSelectedMenuModifierGroupItemHashMap = restoredModifierGroupItems;

            if (savedSelectedMenuSetInfoItem != null) {
                mSelectedMenuSetInfoItemHashMap = (LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) Optional.ofNullable(savedSelectedMenuSetInfoItem.get()).orElse(mSelectedMenuSetInfoItemHashMap);
                // Removed after use so that a later, unrelated instance cannot pick up this
                // selection.
                savedInstanceCache.remove("MENU_SELECTED_SET_INFO_ITEMS");
            }

            if (savedSelectedMenuModifierGroupItem != null) {
                mSelectedMenuModifierGroupItemHashMap = (LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) Optional.ofNullable(savedSelectedMenuModifierGroupItem.get()).orElse(mSelectedMenuModifierGroupItemHashMap);
                savedInstanceCache.remove("MENU_SELECTED_MODIFIER_GROUP_ITEMS");
            }
        }

        // Must come before the quantity, adapter and price calls below, since those use the views
        // and the adapter created here.
        initViews();

        if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
            setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
        }

        // In edit mode the picker can reach 0, and reaching that minimum swaps the add and modify
        // buttons for the delete button in onMinReached. The modify button is shown only in this
        // mode.
        if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
            menuSetQuantityNumberPicker.setMinValue(0);
            modifyBtn.setVisibility(View.VISIBLE);
        }

        // Hands the quantity to the picker; the listener from setupQuantityPicker is what writes
        // picker changes back into mMenuSetQuantity.
        setMenuSetQuantity(mMenuSetQuantity);

        updateAdapterItems(mSelectedMenuSetInfoItemHashMap, mSelectedMenuModifierGroupItemHashMap);

        updatePrice();
    }

    /**
     * The cache entries reference the live map objects, not copies, and they are read back by the
     * next onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        savedInstanceCache.put("MENU_SELECTED_SET_INFO_ITEMS", new SoftReference<Object>(mSelectedMenuSetInfoItemHashMap));
        savedInstanceCache.put("MENU_SELECTED_MODIFIER_GROUP_ITEMS", new SoftReference<Object>(mSelectedMenuModifierGroupItemHashMap));
    }

    /**
     * Each map falls back to the current field when its wrapped extra holds null, and so does the
     * item detail.
     */
    @Override
    protected void readIntentExtras() {
        LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> intentSelectedInfoHashMap = (LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) ((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("MENU_SELECTED_SET_INFO_ITEMS")).getValue();
        LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> intentSelectedModifierHashMap = (LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>>) ((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("MENU_SELECTED_MODIFIER_GROUP_ITEMS")).getValue();

        mSelectedMenuSetInfoItemHashMap = Optional.ofNullable(intentSelectedInfoHashMap).orElse(mSelectedMenuSetInfoItemHashMap);
        mSelectedMenuModifierGroupItemHashMap = Optional.ofNullable(intentSelectedModifierHashMap).orElse(mSelectedMenuModifierGroupItemHashMap);
        mMenuItemDetail = Optional.ofNullable(getIntent())
                .map(i -> (MenuItemDetailDto) i.getSerializableExtra("MENU_SET_DETAIL"))
                .orElse(mMenuItemDetail);

        // Always overwritten, with 1 when there is no QUANTITY extra; this is why onCreate saves
        // the previous value before calling here.
        mMenuSetQuantity = Optional.ofNullable(getIntent())
                .map(i -> i.getIntExtra("QUANTITY", 1))
                .orElse(1);
    }

    /**
     * The setup steps run only after the layout is set and bound, because each of them
     * dereferences the view fields.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_takeaway_menu_set_preview);

        ButterKnife.bind(this);

        setupRecyclerView();

        setupQuantityPicker();

        setupButtons();

        // set title
        setActionBarTitle(mMenuItemDetail.getItemName());
    }

    private void setupRecyclerView() {
        ViewGroup parent = (ViewGroup) takeawayMenuSetPreviewRecyclerView.getParent();
        // This padded overlay is added to the recycler's parent and passed to setStickyHeaders as
        // the container for the pinned header.
        FrameLayout mLytOverlay = new FrameLayout(takeawayMenuSetPreviewRecyclerView.getContext());
        final int normalSpacing = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);
        mLytOverlay.setPadding(normalSpacing, 0, normalSpacing, 0);
        mLytOverlay.setClipToPadding(false);
        parent.addView(mLytOverlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Create FlexibleAdapter
        flexibleAdapter = new FlexibleAdapter<SectionItem<SectionHeader>>(null, getActivity());
        // The adapter starts with no items; updateAdapterItems supplies the sections later and
        // expands them.
        flexibleAdapter.expandItemsAtStartUp();
        flexibleAdapter.setAutoScrollOnExpand(true);
        flexibleAdapter.setAutoCollapseOnExpand(false);
        flexibleAdapter.setRecursiveCollapse(true);
        flexibleAdapter.setStickyHeaders(true, mLytOverlay);
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE);

        // Set up RecyclerView with Adapter
        takeawayMenuSetPreviewRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        // The item animator is removed right after this, so the full rebind in onActivityResult
        // redraws without change animations.
        takeawayMenuSetPreviewRecyclerView.setAdapter(flexibleAdapter);
        // Disable animations on item change
        takeawayMenuSetPreviewRecyclerView.setItemAnimator(null);

        // add item dividers
        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getActivity());
        // Headers get zero offsets and item rows a 2dp offset, so spacing appears only around the
        // rows.
        itemDecoration.addItemViewType(R.layout.item_takeaway_menu_set_preview_header, 0, 0, 0, 0);
        itemDecoration.withRightEdge(true);
        itemDecoration.addItemViewType(R.layout.item_takeaway_menu_set_preview_item, 0, 0, 0, ListUtils.dpToPx(2.0F));
        itemDecoration.withLeftEdge(true);
        takeawayMenuSetPreviewRecyclerView.addItemDecoration(itemDecoration);
    }

    private void setupQuantityPicker() {
        // The delete button's height is 0 until it has been laid out. The listener waits for a
        // positive height, removes itself so it runs once, and uses half the height as the corner
        // radius to give a pill shape. For example, a 96px height gives a 48px radius.
        deleteBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (deleteBtn != null && deleteBtn.getHeight() > 0) {
                    deleteBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    deleteBtn.setBackground(PriceFormatter.createRoundedBackground(
                            getAppResources().getColor(R.color.white),
                            (float) deleteBtn.getHeight() / 2,
                            getAppResources().getDimensionPixelOffset(R.dimen.stroke),
                            ContextCompat.getColor(getActivity(), R.color.red)
                    ));
                }
            }
        });

        menuSetQuantityNumberPicker.setButtonColor(getThemeColor());

        // The quantity is stored only when the value actually changes. In edit mode, rising above
        // the minimum brings back add and modify and hides delete.
        menuSetQuantityNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int oldValue, int newValue, int changedType) {
                if (oldValue != newValue) {
                    mMenuSetQuantity = newValue;
                }

                if ("ACTION_EDIT_MENU_SET".equals(getIntentAction()) && newValue > menuSetQuantityNumberPicker.getMinValue()) {
                    deleteBtn.setVisibility(View.GONE);
                    addBtn.setVisibility(View.VISIBLE);
                    modifyBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMinReached(int min, int changedType) {
                // Only in edit mode does reaching the minimum, 0 there, leave delete as the sole
                // action. In add mode the buttons stay as they are.
                if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
                    addBtn.setVisibility(View.GONE);
                    modifyBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMaxReached(int max, int changedType) {

            }
        });
    }

    /**
     * This text is overwritten by updatePrice, which appends the total to the same label.
     */
    private void setupButtons() {
        if ("ACTION_ADD_MENU_SET".equals(getIntentAction())) {
            addBtn.setText(getString(R.string.takeaway_add_shopping_cart));
        } else if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
            addBtn.setText(getString(R.string.confirm));
        }

        addBtn.setCardBackgroundColor(getThemeColor());

        modifyBtn.setCardBackgroundColor(getThemeColor());

        // 'modify' button
        modifyBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Result code -4 with no data, a value distinct from RESULT_OK and
                // RESULT_CANCELED, so the caller can tell a modify request apart.
                setResult(-4);

                setFinishAnimation(VelsavexActivity.FADE_RIGHT_ANIMATIONS[0], VelsavexActivity.FADE_RIGHT_ANIMATIONS[1]);
                finish();
            }
        });

        // 'delete' button
        deleteBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // RESULT_OK with an intent that has no extras, unlike the add button's result,
                // which carries both maps and the quantity.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();
            }
        });

        // 'add to shopping cart' and 'confirm' button
        addBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The maps are passed inside SerializableWrapper, the same form readIntentExtras
                // unwraps from the launching intent.
                Intent intent = new Intent();
                intent.putExtra("RESULT_EXTRA_MENU_SET_SELECTED_ITEM_HASH_MAP", SerializableWrapper.wrap(mSelectedMenuSetInfoItemHashMap));
                intent.putExtra("RESULT_EXTRA_MENU_SET_SELECTED_MODIFIER_HASH_MAP", SerializableWrapper.wrap(mSelectedMenuModifierGroupItemHashMap));
                intent.putExtra("RESULT_EXTRA_MENU_SET_QUANTITY", mMenuSetQuantity);
                setResult(RESULT_OK, intent);

                setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
                finish();

                // finish() does not end this method, so the analytics event is still logged after
                // it.
                analytics.logEvent(TakeawayMenuSetPreviewActivity.this, "TAKEAWAY_SET_PREVIEW_CONFIRM");
            }
        });
    }

    /**
     * Starts from the set's selling price, or zero if that is null, and adds the price of every
     * entry in both maps; multimap entries() yields duplicates, so each is counted. For example, a
     * selling price of 50 with set items priced 0 and 5 and one modifier priced 2 gives 57.
     */
    protected void updatePrice() {
        BigDecimal totalPrice = mMenuItemDetail.getSellingPrice() != null ? mMenuItemDetail.getSellingPrice() : BigDecimal.ZERO;

        if (mSelectedMenuSetInfoItemHashMap != null) {
            for (Map.Entry<String, ArrayListMultimap<String, MenuSelectedItemDto>> item : mSelectedMenuSetInfoItemHashMap.entrySet()) {
                if (item.getValue() != null) {
                    for (Map.Entry<String, MenuSelectedItemDto> selectedItem : item.getValue().entries()) {

                        // A null entry, null value or null price yields null here, and that item
                        // adds nothing.
                        BigDecimal price = Optional.ofNullable(selectedItem)
                                .map(Map.Entry::getValue)
                                .map(MenuSelectedItemDto::getPrice)
                                .orElse(null);

                        // add up price
                        if (price != null) {
                            totalPrice = totalPrice.add(price);
                        }
                    }
                }
            }
        }

        if (mSelectedMenuModifierGroupItemHashMap != null) {
            for (Map.Entry<String, ArrayListMultimap<String, MenuSelectedItemDto>> item : mSelectedMenuModifierGroupItemHashMap.entrySet()) {
                if (item.getValue() != null) {
                    for (Map.Entry<String, MenuSelectedItemDto> selectedItem : item.getValue().entries()) {
                        BigDecimal price = Optional.ofNullable(selectedItem)
                                .map(Map.Entry::getValue)
                                .map(MenuSelectedItemDto::getPrice)
                                .orElse(null);

                        // add up price
                        if (price != null) {
                            totalPrice = totalPrice.add(price);
                        }
                    }
                }
            }
        }

        // The label defaults to the add-to-cart text for any action other than edit.
        String btnText = getString(R.string.takeaway_add_shopping_cart);

        if ("ACTION_ADD_MENU_SET".equals(getIntentAction())) {
            btnText = getString(R.string.takeaway_add_shopping_cart);
        } else if ("ACTION_EDIT_MENU_SET".equals(getIntentAction())) {
            btnText = getString(R.string.confirm);
        }

        addBtn.setText(String.format("%s %s", btnText, PriceFormatter.format(totalPrice)));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * One colour shared by the picker buttons, the button backgrounds and the headers of non-empty
     * sections.
     */
    @ColorInt
    protected int getThemeColor() {
        return ContextCompat.getColor(getActivity(), R.color.takeaway_dark);
    }

    /**
     * Builds one header SectionItem per group, with one ListItem child per multimap entry.
     * Modifier groups come first, then set-info groups, each in map insertion order. Null or empty
     * maps add no sections, and both empty gives an empty list.
     */
    public void updateAdapterItems(LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> selectedMenuItemHashMap, LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> selectedMenuModifierGroupItemHashMap) {
        if (flexibleAdapter != null) {

            List childrenFlexibleItems = new ArrayList<>();

            if (selectedMenuModifierGroupItemHashMap != null && !selectedMenuModifierGroupItemHashMap.isEmpty()) {
                childrenFlexibleItems.addAll(ListUtils.map(selectedMenuModifierGroupItemHashMap.entrySet(), entry -> {
                    SectionItem<SectionHeader> sectionFlexibleItem = new SectionItem();
                    sectionFlexibleItem.setData(new SectionHeader(entry.getKey(), SectionType.MODIFIER));
                    sectionFlexibleItem.setLayoutRes(R.layout.item_takeaway_menu_set_preview_header);
                    sectionFlexibleItem.setBinder(TakeawayMenuSetPreviewActivity.this);

                    List<ListItem> childFlexibleItems = new ArrayList<>();

                    // Each child keeps the raw entry (item code to selected item) and a link to
                    // its header; bindViewHolder for rows needs both to find the menu item.
                    for (Map.Entry<String, MenuSelectedItemDto> selectObj : entry.getValue().entries()) {
                        ListItem childFlexibleItem = new ListItem<>();
                        childFlexibleItem.setHeader(sectionFlexibleItem);
                        childFlexibleItem.setData(selectObj);
                        childFlexibleItem.setLayoutRes(R.layout.item_takeaway_menu_set_preview_item);
                        childFlexibleItem.setBinder(TakeawayMenuSetPreviewActivity.this);
                        childFlexibleItems.add(childFlexibleItem);
                    }

                    sectionFlexibleItem.setSubItems(childFlexibleItems);

                    return sectionFlexibleItem;
                }));
            }

            if (selectedMenuItemHashMap != null && !selectedMenuItemHashMap.isEmpty()) {
                childrenFlexibleItems.addAll(ListUtils.map(selectedMenuItemHashMap.entrySet(), entry -> {
                    SectionItem<SectionHeader> sectionFlexibleItem = new SectionItem();
                    sectionFlexibleItem.setData(new SectionHeader(entry.getKey(), SectionType.INFO));
                    sectionFlexibleItem.setLayoutRes(R.layout.item_takeaway_menu_set_preview_header);
                    sectionFlexibleItem.setBinder(TakeawayMenuSetPreviewActivity.this);

                    List<ListItem> childFlexibleItems = new ArrayList<>();

                    for (Map.Entry<String, MenuSelectedItemDto> selectObj : entry.getValue().entries()) {
                        ListItem childFlexibleItem = new ListItem<>();
                        childFlexibleItem.setHeader(sectionFlexibleItem);
                        childFlexibleItem.setData(selectObj);
                        childFlexibleItem.setLayoutRes(R.layout.item_takeaway_menu_set_preview_item);
                        childFlexibleItem.setBinder(TakeawayMenuSetPreviewActivity.this);
                        childFlexibleItems.add(childFlexibleItem);
                    }

                    sectionFlexibleItem.setSubItems(childFlexibleItems);

                    return sectionFlexibleItem;
                }));
            }

            // update item list
            flexibleAdapter.updateDataSet(childrenFlexibleItems, false);

            // The dataset replacement alone leaves the sections collapsed, so every section is
            // expanded again here to show all rows.
            flexibleAdapter.expandAll();
        }
    }

    public void setMenuSetQuantity(int quantity) {
        menuSetQuantityNumberPicker.setValue(quantity, true);
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Resolves the group's display name by searching the list chosen by the header's type for a
     * matching group code. If nothing matches, the name text is cleared.
     */
    @Override
    public void bindViewHolder(SectionItem item, int layoutRes, FlexibleAdapter adapter, SectionItem.CategoryViewHolder holder, int position, List payloads) {
        SectionHeader header = (SectionHeader) Optional.ofNullable(item).map(sectionItem -> sectionItem.getData()).orElse(null);

        if (header != null && header.getGroupCode() != null) {
            TextView categoryNumberTextView = holder.itemView.findViewById(R.id.menu_set_cate_number_tv);
            TextView categoryNameTextView = holder.itemView.findViewById(R.id.menu_set_cate_name_tv);

            Resources r = getAppResources();

            if (categoryNumberTextView != null) {
                // A section with no sub-items is drawn grey and any other in the theme colour; the
                // badge uses a 15dp corner radius.
                if (CollectionUtils.isEmpty(item.getSubItems())) {
                    categoryNumberTextView.setBackground(PriceFormatter.createRoundedBackground(
                            r.getColor(R.color.grey),
                            (float) ListUtils.dpToPx(15f),
                            null,
                            null
                    ));
                } else {
                    categoryNumberTextView.setBackground(PriceFormatter.createRoundedBackground(
                            getThemeColor(),
                            (float) ListUtils.dpToPx(15f),
                            null,
                            null
                    ));
                }
            }

            if (categoryNameTextView != null) {
                String categoryName = null;

                if (header.getGroupType() == SectionType.INFO) {
                    MenuSetInfoDto groupInfoItem = ListUtils.find(mMenuItemDetail.getMenuSetInfoList(), e -> e.getItemGroupCode().equals(header.getGroupCode()));

                    categoryName = groupInfoItem != null ? groupInfoItem.getSetInfoDesc() : null;
                } else if (header.getGroupType() == SectionType.MODIFIER) {
                    MenuModifierGroupDto modifierGroup = ListUtils.find(mMenuItemDetail.getMenuModifierGroupList(), e -> e.getItemGroupCode().equals(header.getGroupCode()));

                    categoryName = modifierGroup != null ? modifierGroup.getSetInfoDesc() : null;
                }

                categoryNameTextView.setText(categoryName);

                if (CollectionUtils.isEmpty(item.getSubItems())) {
                    categoryNameTextView.setTextColor(r.getColor(R.color.grey));
                } else {
                    categoryNameTextView.setTextColor(getThemeColor());
                }
            }
        }
    }

    @Override
    public void unbindViewHolder(SectionItem item, int layoutRes, FlexibleAdapter adapter, SectionItem.CategoryViewHolder holder, int position) {

    }

    /**
     * Finds the MenuItemDto for a row in two steps: the header's group code picks a group from
     * mMenuItemDetail, then the entry key is matched against item codes in that group.
     */
    @Override
    public void bindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payloads) {
        Map.Entry<String, MenuSelectedItemDto> selectedMenuSetInfoItem = (Map.Entry<String, MenuSelectedItemDto>) item.getData();
        SectionItem flexibleItem = ((SectionItem) item.getHeader());

        MenuItemDto selectedMenuItem = null;

        // A header without data leaves selectedMenuItem null, and the row is skipped below.
        if (flexibleItem != null && flexibleItem.getData() != null) {
            String targetGroupCode = ((SectionHeader) flexibleItem.getData()).getGroupCode();
            SectionType groupType = ((SectionHeader) flexibleItem.getData()).getGroupType();

            if (SectionType.INFO == groupType) {
                MenuSetInfoDto menuSetInfoDto = ListUtils.find(mMenuItemDetail.getMenuSetInfoList(), mst -> mst.getItemGroupCode().equals(targetGroupCode));

                if (menuSetInfoDto != null) {
                    selectedMenuItem = ListUtils.find(menuSetInfoDto.getMenuItemList(), msi -> msi.getItemCode().equals(selectedMenuSetInfoItem.getKey()));
                }
            } else if (SectionType.MODIFIER == groupType) {
                MenuModifierGroupDto menuModifierGroupDto = ListUtils.find(mMenuItemDetail.getMenuModifierGroupList(), mst -> mst.getItemGroupCode().equals(targetGroupCode));

                if (menuModifierGroupDto != null) {
                    selectedMenuItem = ListUtils.find(menuModifierGroupDto.getMenuItemList(), msi -> msi.getItemCode().equals(selectedMenuSetInfoItem.getKey()));
                }
            }
        }

        // When no menu item matches, nothing is set, and a recycled row keeps whatever content it
        // last showed.
        if (selectedMenuItem != null) {
            LinearLayout rootLayout = holder.itemView.findViewById(R.id.root_layout);
            TextView categoryNameTextView = holder.itemView.findViewById(R.id.title_tv);
            TextView categoryModifierNameTextView = holder.itemView.findViewById(R.id.subtitle_tv);
            Button modifierBtn = holder.itemView.findViewById(R.id.menu_set_item_customize_btn);

            // The 40dp indent is applied only while left padding is not positive, so rebinding the
            // same view does not change it again.
            if (rootLayout.getPaddingLeft() <= 0) {
                rootLayout.setPadding(ListUtils.dpToPx(40.0F), 0, 0, 0);
            }

            categoryNameTextView.setText(selectedMenuItem.getItemName());

            // Flattens the selected items of every chosen modifier group, in order, and joins
            // their names with commas, for example "Less ice, No sugar". Observable.from emits
            // synchronously, so toBlocking().first() returns at once on this thread.
            if (!CollectionUtils.isEmpty(selectedMenuSetInfoItem.getValue().getSelectedModifierList())) {

                // join the names of all selected modifier items
                categoryModifierNameTextView.setText(TextUtils.join(", ", (List) Observable.from(selectedMenuSetInfoItem.getValue().getSelectedModifierList())
                        .concatMap(msig -> Observable.from(msig.getSelectedItemList()))
                        .map(MenuSelectedItemDto::getItemName)
                        .toList()
                        .toBlocking()
                        .first()));

                categoryModifierNameTextView.setVisibility(View.VISIBLE);
            } else {
                categoryModifierNameTextView.setText(null);
                categoryModifierNameTextView.setVisibility(View.GONE);
            }

            // The customize button appears only for menu items that have modifier groups of their
            // own.
            if (selectedMenuItem.getMenuModifierGroupList() != null && !selectedMenuItem.getMenuModifierGroupList().isEmpty()) {
                MenuItemDto finalSelectedMenuItem = selectedMenuItem;

                modifierBtn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(TakeawayMenuSetPreviewActivity.this, TakeawayModifierActivity.class);
                        intent.putExtra("MENU_ITEM", finalSelectedMenuItem);
                        intent.putExtra("MENU_SELECTED_ITEM", SerializableWrapper.wrap(selectedMenuSetInfoItem.getValue()));

                        // Request code 11 is the one onActivityResult handles; the wrapped
                        // selected item comes back under the same MENU_SELECTED_ITEM key.
                        startActivityForResult(intent, 11);
                    }
                });
                modifierBtn.setVisibility(View.VISIBLE);
            } else {
                modifierBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty; a row's content is replaced only on its next bind.
     */
    @Override
    public void unbindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {

    }
}
