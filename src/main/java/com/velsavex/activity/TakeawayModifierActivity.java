/*
 * Lets the user choose modifiers for one menu item and returns that choice to the caller as an
 * activity result. onCreate reads the item and any earlier selection, builds the adapter, makes
 * each modifier group an expanded header with one row per item, re-selects rows matching the
 * earlier selection and prices the action button. onItemClick applies each group's selection
 * limits; both bindViewHolder methods draw from the same adapter selection state. The action
 * button groups the selected rows by modifier group, adds the quantity to the result intent and
 * finishes.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.item.SectionItem;
import com.velsavex.model.custom.MenuCart;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.ArrayListMultimap;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuModifierGroupDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A screen to show menu item modifiers for the takeaway use case
 */
public class TakeawayModifierActivity extends VelsavexActivity
        implements FlexibleAdapter.OnItemClickListener,
        SectionItem.CategoryBindListener<MenuModifierGroupDto>, ListItem.ItemBinder<MenuItemDto> {

    /**
     * The item being customised, taken from MENU_ITEM or restored state; onCreate dereferences it,
     * so it must be non-null by then.
     */
    @State
    MenuItemDto mMenuItem;
    /**
     * The earlier selection to pre-check; may be null, and is sent back unchanged in the result.
     */
    @State
    MenuSelectedItemDto mMenuSelectedItem;

    @BindView(R.id.menu_item_modifier_recycler_view)
    RecyclerView menuItemModifierRecyclerView;
    @BindView(R.id.menu_item_quantity_number_picker)
    NumberPicker menuItemQuantityNumberPicker;
    @BindView(R.id.action_btn)
    ActionButton actionBtn;
    @BindView(R.id.quantity_layout)
    LinearLayout quantityLayout;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;

    /**
     * Created in initViews and the single source of selection state; bindModifierGroups and
     * updateActionButton need it to exist first.
     */
    private FlexibleAdapter<IFlexible> adapter;

    /**
     * Starts at 1 and changes only through the picker listener; returned as
     * RESULT_EXTRA_MENU_ITEM_QUANTITY.
     */
    @State
    int mMenuItemQuantity = 1;

    /**
     * Update bottom action button with the total menu item price
     */
    private void updateActionButton() {

        // Sums the base price and each selected row's price, counting null as zero. For example, a
        // base of 8.00 with selected rows priced 1.50 and null gives 9.50, shown after the confirm
        // text.
        BigDecimal totalPrice = mMenuItem.getSellingPrice() != null ? mMenuItem.getSellingPrice() : BigDecimal.ZERO;

        for (Integer i : adapter.getSelectedPositions()) {

            // Header positions and rows without a MenuItemDto yield null and add nothing.
            MenuItemDto menuItemDto = Optional.ofNullable(adapter)
                    .map(adapter -> adapter.getItem(i) instanceof ListItem ? adapter.getItem(i) : null)
                    .map(item -> ((ListItem) item).getData() instanceof MenuItemDto ? ((MenuItemDto) ((ListItem) item).getData()) : null)
                    .orElse(null);

            if (menuItemDto != null && menuItemDto.getSellingPrice() != null) {
                totalPrice = totalPrice.add(menuItemDto.getSellingPrice());
            }
        }

        // compareTo is used instead of equals, so 0.00 and 0 both count as zero and show the
        // confirm text alone.
        if (BigDecimal.ZERO.compareTo(totalPrice) == 0) {
            actionBtn.setText(getString(R.string.confirm));
        } else {
            actionBtn.setText(String.format("%s %s", getString(R.string.confirm), PriceFormatter.format(totalPrice)));
        }
    }

    /**
     * Construct a list of ListItem and SectionItem to show the modifiers
     * @param groupDtoList The list of menu modifiers
     */
    private void bindModifierGroups(List<MenuModifierGroupDto> groupDtoList) {

        // With null or empty input the adapter keeps the empty data it was created with.
        if (groupDtoList == null || groupDtoList.isEmpty()) {
            return;
        }

        List<IFlexible> sectionItems = new ArrayList<>();

        for (final MenuModifierGroupDto groupDto : groupDtoList) {

            // The section is created before its children so that each child can point back to it.
            // onCreate and onItemClick read the group through listItem.getHeader().
            final SectionItem<MenuModifierGroupDto> section = new SectionItem<>();

            // Each menu item of the group becomes a child of the section
            List<ListItem<MenuItemDto>> items = ListUtils.map(groupDto.getMenuItemList(), new ListUtils.Mapper<MenuItemDto, ListItem<MenuItemDto>>() {
                @Override
                public ListItem<MenuItemDto> map(MenuItemDto menuItem) {
                    ListItem<MenuItemDto> item = new ListItem<>();
                    item.setData(menuItem);
                    item.setHeader(section); // bind the section to the modifier item
                    item.setLayoutRes(R.layout.item_takeaway_menu_modifier_item);
                    item.setBinder(TakeawayModifierActivity.this);
                    return item;
                }
            });

            section.setData(groupDto);
            section.setSubItems(items);
            section.setLayoutRes(R.layout.item_takeaway_menu_modifier_group_header);
            section.setBinder(this); // Listen to section binding events
            // Expanded so the child rows hold adapter positions from the start; the selection
            // restore in onCreate walks those positions.
            section.setExpanded(true);
            section.setSelectable(false);

            sectionItems.add(section);
        }

        // Replaces all rows in one call, with groups in list order.
        adapter.updateDataSet(sectionItems);
    }

    /**
     * The picker and its surrounding layout are shown or hidden together; visibility takes a View
     * constant such as VISIBLE or GONE.
     */
    public void setQuantity(int quantity, int visibility) {
        menuItemQuantityNumberPicker.setValue(quantity, false);
        menuItemQuantityNumberPicker.setVisibility(visibility);
        quantityLayout.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_modifier);

        ButterKnife.bind(this);

        // readIntentExtras must run first because setTitle and bindModifierGroups use mMenuItem,
        // and initViews must run before bindModifierGroups because it creates the adapter.
        readIntentExtras();
        initViews();

        // Set the activity title as the food name
        setTitle(mMenuItem.getItemName());

        bindModifierGroups(mMenuItem.getMenuModifierGroupList());

        // The quantity picker is only shown in mode 12
        setQuantity(mMenuItemQuantity, getRequestCode() == 12 ? View.VISIBLE : View.GONE);

        // Bind selected item to modifier and update price
        if (mMenuSelectedItem != null && mMenuSelectedItem.getSelectedModifierList() != null && !mMenuSelectedItem.getSelectedModifierList().isEmpty()) {

            // For each earlier-selected item, every adapter position is scanned for a row whose
            // group code and item code both match.
            for (MenuSelectedModifierGroupDto menuSelectedModifierGroupDto : mMenuSelectedItem.getSelectedModifierList()) {
                for (MenuSelectedItemDto menuSelectedItemDto : menuSelectedModifierGroupDto.getSelectedItemList()) {

                    // Find if the item is needed to be selected
                    for (int i=0; i< adapter.getItemCount(); i++) {

                        if (adapter.getItem(i) instanceof ListItem == false) {
                            continue;
                        }

                        ListItem listItem = ((ListItem) adapter.getItem(i));
                        MenuModifierGroupDto modifierGroupDto = ((SectionItem<MenuModifierGroupDto>) listItem.getHeader()).getData();
                        MenuItemDto menuItemDto = (MenuItemDto) listItem.getData();

                        if (modifierGroupDto.getItemGroupCode().equals(menuSelectedModifierGroupDto.getModifierGroupCode())
                                && menuItemDto.getItemCode().equals(menuSelectedItemDto.getItemCode())) {

                            // Checking isSelected first stops a duplicate entry in the saved list
                            // from toggling a row back off.
                            if (adapter.isSelected(i) == false) {
                                adapter.toggleSelection(i);
                            }
                        }
                    }
                }
            }

            // One refresh after all toggles so every check icon redraws.
            adapter.notifyDataSetChanged();
        }

        // Runs even without an earlier selection, so the button shows the base price from the
        // start.
        updateActionButton();
    }

    @Override
    protected void readIntentExtras() {
        // When the intent lacks an extra, the field keeps its current value, so a value already
        // restored into it is kept.
        mMenuItem =
                Optional.ofNullable((MenuItemDto) getIntent().getSerializableExtra("MENU_ITEM"))
                    .orElse(mMenuItem);

        // This extra arrives wrapped in a SerializableHolder; a holder whose value is null also
        // keeps the current field value.
        mMenuSelectedItem =
                Optional.ofNullable(((SerializableWrapper.SerializableHolder<MenuSelectedItemDto>) getIntent().getSerializableExtra("MENU_SELECTED_ITEM")))
                    .flatMap(item -> Optional.ofNullable(item.getValue()))
                    .orElse(mMenuSelectedItem);
    }

    @Override
    protected void initViews() {

        // Starts with no rows and this activity as click listener; bindModifierGroups fills it
        // later.
        adapter = new FlexibleAdapter<>(null, this);

        // A wrap-content FrameLayout added to the recycler view's parent becomes the holder for
        // the sticky header view.
        ViewGroup parent = (ViewGroup) menuItemModifierRecyclerView.getParent();
        FrameLayout container = new FrameLayout(menuItemModifierRecyclerView.getContext());
        container.setClipToPadding(false);
        parent.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        adapter.setStickyHeaders(true, container);
        adapter.expandItemsAtStartUp();
        adapter.setAutoScrollOnExpand(true);
        adapter.setAutoCollapseOnExpand(false);
        adapter.setRecursiveCollapse(true);
        adapter.setMode(2);

        menuItemModifierRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        menuItemModifierRecyclerView.setAdapter(adapter);
        // With no item animator, each notifyDataSetChanged redraws rows without change animations.
        menuItemModifierRecyclerView.setItemAnimator(null);

        menuItemQuantityNumberPicker.setButtonColor(getThemeColor());
        menuItemQuantityNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int minValue, int maxValue, int step) {
                // The second argument becomes the quantity only when it differs from the first.
                if (minValue != maxValue) {
                    mMenuItemQuantity = maxValue;
                }
            }

            @Override
            public void onMinReached(int minValue, int step) {
                // Do nothing
            }

            @Override
            public void onMaxReached(int maxValue, int step) {
                // Do nothing
            }
        });

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {

                Intent intent = new Intent();

                // The input item and earlier selection are echoed so the caller gets back what it
                // sent.
                intent.putExtra("MENU_ITEM", mMenuItem);

                if (mMenuSelectedItem != null) {
                    intent.putExtra("MENU_SELECTED_ITEM", SerializableWrapper.wrap(mMenuSelectedItem));
                }

                // Groups one cart line per selected row, each with quantity 1, under its header's
                // group code.
                ArrayListMultimap selectedItemsMap = ArrayListMultimap.create();
                ArrayList<MenuSelectedModifierGroupDto> menuSelectedModifierGroupList = new ArrayList<>();

                for (Integer i : adapter.getSelectedPositions()) {
                    IFlexible item = adapter.getItem(i);

                    if (item instanceof ListItem) {
                        ListItem listItem = (ListItem) item;

                        SectionItem<MenuModifierGroupDto> section = (SectionItem<MenuModifierGroupDto>) listItem.getHeader();

                        // A row with no header cannot be assigned to a group and is skipped.
                        if (section == null) {
                            continue;
                        }

                        MenuModifierGroupDto group = section.getData();
                        MenuSelectedItemDto itemCart = MenuCart.createFromMenuItem((MenuItemDto) listItem.getData(), 1, null);

                        selectedItemsMap.put(group.getItemGroupCode(), itemCart);
                    }
                }


                // One entry per group of mMenuItem, in that order, even when nothing in the group
                // is selected, because ArrayListMultimap.get gives an empty list for a missing
                // key. For example, groups A and B with two rows selected in A give [A: two items,
                // B: empty]. Rows whose group code matches none of these groups are dropped.
                if (mMenuItem != null && !CollectionUtils.isEmpty(mMenuItem.getMenuModifierGroupList())) {

                    for (MenuModifierGroupDto modifierGroupDto : mMenuItem.getMenuModifierGroupList()) {

                        MenuSelectedModifierGroupDto selectedModifierGroupDto =
                                new MenuSelectedModifierGroupDto();
                        selectedModifierGroupDto.setModifierGroupCode(modifierGroupDto.getItemGroupCode());
                        selectedModifierGroupDto.setSelectedItemList(new ArrayList<>(selectedItemsMap.get(modifierGroupDto.getItemGroupCode())));

                        menuSelectedModifierGroupList.add(selectedModifierGroupDto);
                    }
                }

                // Always added; the list is empty when mMenuItem has no modifier groups.
                intent.putExtra("RESULT_EXTRA_MENU_ITEM_SELECTED_MODIFIER_GROUP_LIST", menuSelectedModifierGroupList);
                intent.putExtra("RESULT_EXTRA_MENU_ITEM_QUANTITY", mMenuItemQuantity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void injectDependencies() {
        // Hands the activity to the application component's inject method.
        MainApplication.getAppComponent().inject(this);
    }

    @ColorInt
    protected int getThemeColor() {
        // Used for the picker buttons and every row's check icon; subclasses can override it.
        return ContextCompat.getColor(getContext(), R.color.takeaway_dark);
    }

    // Modifier item click handling
    @Override
    public boolean onItemClick(View view, int position) {

        // Header clicks return false and change nothing.
        if (adapter.getItem(position) instanceof ListItem == false) {
            return false;
        }

        ListItem item = (ListItem) adapter.getItem(position);

        // Every row gets its header in bindModifierGroups, so this cast and getData rely on that.
        MenuModifierGroupDto modifierGroupDto = ((SectionItem<MenuModifierGroupDto>) item.getHeader()).getData();

        int maxSelect = modifierGroupDto.getMaxSelect();

        // Positions of the rows under the same header as the clicked row.
        List<Integer> selectedItems = adapter.getSectionItemPositions(item.getHeader());

        // Single choice: every other row in the group is cleared. An optional group (minSelect 0)
        // toggles the clicked row, so clicking it again leaves none selected. A required group
        // always selects it, so a second click keeps it.
        if (maxSelect == 1) {

            for (Integer i : selectedItems) {
                if (i != position) {
                    adapter.removeSelection(i);
                }
            }

            if (modifierGroupDto.getMinSelect() == 0) {
                adapter.toggleSelection(position);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addSelection(position);
                adapter.notifyDataSetChanged();
            }

            updateActionButton();
            return true;

        } else if (maxSelect > 1) {

            List<Integer> selectedItemsExcludingDeliveryService =
                    ListUtils.filter(selectedItems, item1 -> !adapter.isSelected(item1));

            // Allow selection when unselecting selected item
            if (selectedItemsExcludingDeliveryService.size() < maxSelect || selectedItemsExcludingDeliveryService.contains(position)) {
                // An allowed click toggles the row, then redraws check icons and reprices the
                // button.
                adapter.toggleSelection(position);
                adapter.notifyDataSetChanged();
                updateActionButton();
                return true;
            }
        }

        // Reached when maxSelect is 0 or less, or when the limit check refuses the click; nothing
        // changes.
        return false;
    }

    @Override
    public void unbindViewHolder(SectionItem<MenuModifierGroupDto> item, int layoutRes,
                                  FlexibleAdapter<IFlexible> adapter,
                                  SectionItem.CategoryViewHolder holder, int position) {

    }

    @Override
    public void bindViewHolder(SectionItem<MenuModifierGroupDto> sectionItem, int layoutRes,
                               FlexibleAdapter<IFlexible> adapter,
                               SectionItem.CategoryViewHolder holder, int position, List<Object> payloads) {

        MenuModifierGroupDto modifierGroupDto = Optional.ofNullable(sectionItem).map(SectionItem::getData).orElse(null);

        if (modifierGroupDto != null) {
            // The title view is looked up on every bind and skipped if the layout lacks it.
            TextView headerTitleTv = holder.itemView.findViewById(R.id.header_title_tv);

            if (headerTitleTv != null) {

                // For example, min 1 and max 3 fill the range format with 1 and 3, while min 2 and
                // max 2 fill the single-count format with 2.
                String itemCountStr =
                        modifierGroupDto.getMinSelect() != modifierGroupDto.getMaxSelect() ?
                                String.format(getString(R.string.select_item_range_format), modifierGroupDto.getMinSelect(), modifierGroupDto.getMaxSelect()) :
                                String.format(getString(R.string.select_item_format), modifierGroupDto.getMinSelect());

                // The header shows the set description followed by the count text in parentheses.
                headerTitleTv.setText(
                        String.format("%s (%s)",
                                modifierGroupDto.getSetInfoDesc(),
                                itemCountStr));
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem<MenuItemDto> item, int layoutRes,
                                 FlexibleAdapter<IFlexible> adapter,
                                 ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public void bindViewHolder(ListItem<MenuItemDto> item, int layoutRes,
                              FlexibleAdapter<IFlexible> adapter,
                              ListItem.ItemViewHolder holder, int position, List<Object> payloads) {

        MenuItemDto menuItemDto = item.getData();

        // Each view is optional; a layout without one just skips that part of the binding.
        TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
        TextView subtitle = holder.itemView.findViewById(R.id.subtitle_tv);

        IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);


        if (titleTv != null) {
            titleTv.setText(menuItemDto.getItemName());
        }

        if (subtitle != null) {

            // A null selling price counts as zero. A zero price leaves the subtitle empty and
            // INVISIBLE, which keeps the row height. Otherwise the subtitle shows "+" and the
            // formatted price.
            BigDecimal sellingPrice = menuItemDto.getSellingPrice() != null ? menuItemDto.getSellingPrice() : BigDecimal.ZERO;
            if (BigDecimal.ZERO.compareTo(sellingPrice) == 0) {
                subtitle.setText("");
            } else {
                subtitle.setText(String.format(Locale.getDefault(), "+%s", PriceFormatter.format(sellingPrice)));
            }

            subtitle.setVisibility(BigDecimal.ZERO.compareTo(sellingPrice) == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        if (checkIcon != null) {
            // The tint is set on every bind because row holders are reused.
            checkIcon.getIcon().color(getThemeColor());
            // Uses the field this.adapter, because the adapter parameter shadows it, and checks
            // position.
            if (this.adapter.isSelected(position)) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
