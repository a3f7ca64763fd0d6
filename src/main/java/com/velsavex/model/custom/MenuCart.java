/*
 * Shopping cart of selected menu items keyed by item code, plus static helpers that turn a menu
 * item, or a menu set with its chosen group items and modifiers, into a MenuSelectedItemDto with a
 * random uniqueId. addItem merges a new item into an existing entry with the same code and
 * choices, or else stores it separately. Later edits, removals and preview updates find entries by
 * uniqueId, and generateMenuSelectedItemList returns fresh DTOs built from the entries.
 */
package com.velsavex.model.custom;

import androidx.annotation.Nullable;

import com.google.common.collect.ArrayListMultimap;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;
import com.welrorex.share.dto.MenuSelectedSetInfoDto;
import com.welrorex.share.dto.mobile.MobilePreorderPreviewDto;
import com.welrorex.share.dto.mobile.MobileTakeawayPreviewDto;

import java.util.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jodd.bean.BeanCopy;

public class MenuCart implements Serializable {

    /**
     * One item code can hold several entries, one per distinct combination of set and modifier
     * choices, kept in insertion order per code. addItem and containsItem recreate the map when it
     * is null; the other methods use it directly.
     */
    private ArrayListMultimap<String, MenuSelectedItemDto> selectedMenuItemHashMap = ArrayListMultimap.create();

    /**
     * Copies code, name and selling price from the menu item, takes the quantity and modifier list
     * as given (null allowed), and assigns a fresh random UUID that later lookups match on.
     * Nothing is added to a cart here.
     */
    public static MenuSelectedItemDto createFromMenuItem(MenuItemDto menuItem, int itemQuantity, @Nullable List<MenuSelectedModifierGroupDto> selectedModifierList) {
        MenuSelectedItemDto selectedItem = new MenuSelectedItemDto();
        selectedItem.setItemCode(menuItem.getItemCode());
        selectedItem.setItemName(menuItem.getItemName());
        selectedItem.setQuantity(itemQuantity);
        selectedItem.setPrice(menuItem.getSellingPrice());
        selectedItem.setSelectedModifierList(selectedModifierList);
        selectedItem.setUniqueId(UUID.randomUUID().toString());

        return selectedItem;
    }

    /**
     * Each map goes from group code to the items picked in that group: selectedMenuItemHashMap
     * becomes the set-info list and selectedModifierHashMap the modifier-group list, one entry per
     * group in key order, with each multimap's values flattened in entries() order. A null or
     * empty map, or a null group value, contributes nothing, so both lists are always set,
     * possibly empty. For example, groups main with two picks and drink with one give two set-info
     * entries holding two and one items. The parameter shadows the cart field of the same name.
     */
    public static MenuSelectedItemDto createFromMenuSet(MenuItemDto menuSet, LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> selectedMenuItemHashMap, @Nullable LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> selectedModifierHashMap, int itemQuantity) {
        MenuSelectedItemDto selectedItem = new MenuSelectedItemDto();
        selectedItem.setItemCode(menuSet.getItemCode());
        selectedItem.setItemName(menuSet.getItemName());
        selectedItem.setPrice(menuSet.getSellingPrice());
        selectedItem.setQuantity(itemQuantity);

        List<MenuSelectedSetInfoDto> modieredList = new ArrayList<>();
        List<MenuSelectedModifierGroupDto> modifierList = new ArrayList<>();

        if (selectedModifierHashMap != null && !selectedModifierHashMap.isEmpty()) {
            for (String groupCode : selectedModifierHashMap.keySet()) {
                ArrayListMultimap<String, MenuSelectedItemDto> selectedMenuItemHashMapChild = selectedModifierHashMap.get(groupCode);

                if (selectedMenuItemHashMapChild != null) {
                    MenuSelectedModifierGroupDto selectedModifier = new MenuSelectedModifierGroupDto();
                    selectedModifier.setModifierGroupCode(groupCode);

                    List<MenuSelectedItemDto> childItemList = new ArrayList<>();
                    for (Map.Entry<String, MenuSelectedItemDto> child : selectedMenuItemHashMapChild.entries()) {
                        childItemList.add(child.getValue());
                    }

                    selectedModifier.setSelectedItemList(childItemList);

                    modifierList.add(selectedModifier);
                }
            }
        }

        if (selectedMenuItemHashMap != null && !selectedMenuItemHashMap.isEmpty()) {
            for (String groupCode : selectedMenuItemHashMap.keySet()) {
                ArrayListMultimap<String, MenuSelectedItemDto> selectedMenuItemHashMapChild = selectedMenuItemHashMap.get(groupCode);

                if (selectedMenuItemHashMapChild != null) {
                    MenuSelectedSetInfoDto selectedSetInfo = new MenuSelectedSetInfoDto();
                    selectedSetInfo.setItemGroupCode(groupCode);

                    List<MenuSelectedItemDto> childItemList = new ArrayList<>();
                    for (Map.Entry<String, MenuSelectedItemDto> child : selectedMenuItemHashMapChild.entries()) {
                        childItemList.add(child.getValue());
                    }

                    selectedSetInfo.setSelectedItemList(childItemList);

                    modieredList.add(selectedSetInfo);
                }
            }
        }

        selectedItem.setSelectedSetInfoList(modieredList);
        selectedItem.setSelectedModifierList(modifierList);
        selectedItem.setUniqueId(UUID.randomUUID().toString());

        return selectedItem;
    }

    /**
     * Rebuilds an existing item's set-info and modifier lists with the same steps as
     * createFromMenuSet and replaces its quantity, leaving code, name, price and uniqueId
     * untouched so uniqueId lookups still find it. The old lists are replaced, not merged.
     */
    public static void modifyMenuSet(MenuSelectedItemDto menuSet, LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> selectedMenuItemHashMap, @Nullable LinkedHashMap<String, ArrayListMultimap<String, MenuSelectedItemDto>> selectedModifierHashMap, int itemQuantity) {
        List<MenuSelectedSetInfoDto> modieredList = new ArrayList<>();
        List<MenuSelectedModifierGroupDto> modifierList = new ArrayList<>();

        if (selectedModifierHashMap != null && !selectedModifierHashMap.isEmpty()) {
            for (String groupCode : selectedModifierHashMap.keySet()) {
                ArrayListMultimap<String, MenuSelectedItemDto> selectedMenuItemHashMapChild = selectedModifierHashMap.get(groupCode);

                if (selectedMenuItemHashMapChild != null) {
                    MenuSelectedModifierGroupDto selectedModifier = new MenuSelectedModifierGroupDto();
                    selectedModifier.setModifierGroupCode(groupCode);

                    List<MenuSelectedItemDto> childItemList = new ArrayList<>();
                    for (Map.Entry<String, MenuSelectedItemDto> child : selectedMenuItemHashMapChild.entries()) {
                        childItemList.add(child.getValue());
                    }

                    selectedModifier.setSelectedItemList(childItemList);

                    modifierList.add(selectedModifier);
                }
            }
        }

        if (selectedMenuItemHashMap != null && !selectedMenuItemHashMap.isEmpty()) {
            for (String groupCode : selectedMenuItemHashMap.keySet()) {
                ArrayListMultimap<String, MenuSelectedItemDto> selectedMenuItemHashMapChild = selectedMenuItemHashMap.get(groupCode);

                if (selectedMenuItemHashMapChild != null) {
                    MenuSelectedSetInfoDto selectedSetInfo = new MenuSelectedSetInfoDto();
                    selectedSetInfo.setItemGroupCode(groupCode);

                    List<MenuSelectedItemDto> childItemList = new ArrayList<>();
                    for (Map.Entry<String, MenuSelectedItemDto> child : selectedMenuItemHashMapChild.entries()) {
                        childItemList.add(child.getValue());
                    }

                    selectedSetInfo.setSelectedItemList(childItemList);

                    modieredList.add(selectedSetInfo);
                }
            }
        }

        menuSet.setSelectedSetInfoList(modieredList);
        menuSet.setSelectedModifierList(modifierList);
        menuSet.setQuantity(itemQuantity);
    }

    /**
     * Each existing entry with the same code, and the incoming item, are bean-copied into
     * MenuSelectedItem instances, whose setters build the mirrored set and modifier lists that its
     * equals compares; quantity, price and uniqueId take no part in the match. On a match the
     * incoming quantity is added to that entry and the incoming object is dropped, so its uniqueId
     * never enters the cart. For example, an entry of quantity 2 plus an identical item of
     * quantity 1 leaves one entry of quantity 3; differing modifiers add a second entry under the
     * same code.
     */
    public void addItem(MenuSelectedItemDto menuSelectedItem) {
        boolean itemAdded = false;
        if (containsItem(menuSelectedItem.getItemCode())) {
            List<MenuSelectedItemDto> listSelectedSameCode = selectedMenuItemHashMap.get(menuSelectedItem.getItemCode());

            for(MenuSelectedItemDto m : listSelectedSameCode) {
                MenuSelectedItem exist = new MenuSelectedItem();
                MenuSelectedItem copyFrom = new MenuSelectedItem();

                BeanCopy.beans(m, exist).copy();
                BeanCopy.beans(menuSelectedItem, copyFrom).copy();

                if (exist.equals(copyFrom)) {
                    m.setQuantity(m.getQuantity() + menuSelectedItem.getQuantity());
                    itemAdded = true;
                    break;
                }
            }
        }

        if (!itemAdded) {
            if (selectedMenuItemHashMap == null) {
                selectedMenuItemHashMap = ArrayListMultimap.create();
            }

            selectedMenuItemHashMap.put(menuSelectedItem.getItemCode(), menuSelectedItem);
        }
    }

    /**
     * Returns false when the map is null or empty, creating an empty map in the null case so later
     * calls can use it.
     */
    public boolean containsItem(String itemCode) {
        if(selectedMenuItemHashMap == null || selectedMenuItemHashMap.isEmpty()) {
            if(selectedMenuItemHashMap == null) {
                selectedMenuItemHashMap = ArrayListMultimap.create();
            }
            return false;
        }

        return selectedMenuItemHashMap.containsKey(itemCode);
    }

    /**
     * Builds a new DTO for each entry from its code, quantity, name, price, uniqueId, set-info
     * list and modifier list, with imageUrl cleared. The list is then reversed from the order
     * values() yields.
     */
    public List<MenuSelectedItemDto> generateMenuSelectedItemList() {
        List<MenuSelectedItemDto> selectedItemList = new ArrayList<>();

        for (MenuSelectedItemDto value : selectedMenuItemHashMap.values()) {
            MenuSelectedItemDto selectedItem = new MenuSelectedItemDto();
            selectedItem.setItemCode(value.getItemCode());
            selectedItem.setQuantity(value.getQuantity());
            selectedItem.setSelectedSetInfoList(value.getSelectedSetInfoList());
            selectedItem.setItemName(value.getItemName());
            selectedItem.setPrice(value.getPrice());
            selectedItem.setSelectedModifierList(value.getSelectedModifierList());
            selectedItem.setUniqueId(value.getUniqueId());
            selectedItem.setImageUrl(null);
            selectedItemList.add(selectedItem);
        }

        Collections.reverse(selectedItemList);

        return selectedItemList;
    }

    /**
     * Sums the quantities of every entry under the code, counting a quantity of zero or less as 1,
     * so quantities 2, 0 and 3 give 6. A code with no entries gives 0, since the multimap returns
     * an empty list.
     */
    public int getSelectedItemQuantity(String itemCode) {
        int quantity = 0;
        List<MenuSelectedItemDto> listSelectedSameCode = selectedMenuItemHashMap.get(itemCode);

        for(MenuSelectedItemDto m : listSelectedSameCode) {
            quantity += (m.getQuantity() > 0) ? m.getQuantity() : 1;
        }

        return quantity;
    }

    /**
     * Same counting as getSelectedItemQuantity, over every entry in the cart.
     */
    public int getTotalSelectedItemQuantity() {
        int quantity = 0;

        ArrayListMultimap<String, MenuSelectedItemDto> list = selectedMenuItemHashMap;
        for(Map.Entry<String, MenuSelectedItemDto> e : list.entries()){
            quantity += (e.getValue().getQuantity() > 0) ? e.getValue().getQuantity() : 1;
        }

        return quantity;
    }

    public boolean isEmpty() {
        return selectedMenuItemHashMap.isEmpty();
    }

    /**
     * Removes only the entry whose uniqueId equals the given item's; entries with a null uniqueId
     * never match, and nothing happens if none matches.
     */
    public void removeItem(MenuSelectedItemDto matchItem) {
        if(selectedMenuItemHashMap.containsKey(matchItem.getItemCode())) {
            List<MenuSelectedItemDto> listSelectedSameCode = selectedMenuItemHashMap.get(matchItem.getItemCode());
            for(MenuSelectedItemDto m : listSelectedSameCode) {
                String mUniqueId = Optional.ofNullable(m).map(MenuSelectedItemDto::getUniqueId).orElse(null);
                String matchItemUniqueId = Optional.ofNullable(matchItem).map(MenuSelectedItemDto::getUniqueId).orElse(null);

                if(mUniqueId != null && mUniqueId.equals(matchItemUniqueId)) {
                    // The loop has to end right after this removal, since it is iterating the
                    // multimap's live list for this code.
                    selectedMenuItemHashMap.remove(matchItem.getItemCode(), m);
                    break;
                }
            }
        }
    }

    public void resetAll() {
        selectedMenuItemHashMap.clear();
    }

    /**
     * Sets, rather than adds, the quantity of the entry matched by uniqueId; a quantity of 0 keeps
     * the entry, which the quantity totals then count as 1.
     */
    public void setMenuItemQuantity(MenuSelectedItemDto matchItem, int quantity) {
        if(selectedMenuItemHashMap.containsKey(matchItem.getItemCode())) {
            List<MenuSelectedItemDto> listSelectedSameCode = selectedMenuItemHashMap.get(matchItem.getItemCode());

            for(MenuSelectedItemDto m : listSelectedSameCode) {
                String mUniqueId = Optional.ofNullable(m).map(MenuSelectedItemDto::getUniqueId).orElse(null);
                String matchItemUniqueId = Optional.ofNullable(matchItem).map(MenuSelectedItemDto::getUniqueId).orElse(null);

                if(mUniqueId != null && mUniqueId.equals(matchItemUniqueId)) {
                    m.setQuantity(quantity);
                    break;
                }
            }
        }
    }

    /**
     * Counts entries, not units: two entries of quantity 3 give 2 here but 6 from
     * getTotalSelectedItemQuantity.
     */
    public int size() {
        return selectedMenuItemHashMap.size();
    }

    /**
     * Walks the preview's items and copies the first one whose uniqueId matches a cart entry onto
     * that entry, then stops, so one call updates at most one entry.
     */
    public void updateByPreview(MobileTakeawayPreviewDto preview) {
        for (MenuSelectedItemDto i : preview.getSelectedItemList()) {
            boolean hasItemUpdate = updateBySelectedItem(i);
            if (hasItemUpdate)
                break;
        }

    }

    /**
     * Looks among the entries under the item's code for the same uniqueId and bean-copies every
     * property of the given item onto that stored entry in place; returns false when nothing
     * matches, including when the code has no entries.
     */
    public boolean updateBySelectedItem(MenuSelectedItemDto selectedItem) {
        List<MenuSelectedItemDto> listSelectedSameCode = selectedMenuItemHashMap.get(selectedItem.getItemCode());

        for(MenuSelectedItemDto m : listSelectedSameCode) {
            if (m.getUniqueId().equals(selectedItem.getUniqueId())) {
                BeanCopy.beans(selectedItem, m).copy();
                return true;
            }
        }

        return false;
    }


    /**
     * Same single-entry update as the takeaway overload, driven by a preorder preview.
     */
    public void updateByPreview(MobilePreorderPreviewDto preview) {
        for (MenuSelectedItemDto i : preview.getSelectedItemList()) {
            boolean hasItemUpdate = updateBySelectedItem(i);
            if (hasItemUpdate)
                break;
        }

    }

}
