/*
 * Builds order-line DTOs for menu selections, in three ways: a plain item with a given quantity,
 * an item with modifiers, and a set with its chosen sub-items. Each factory makes a new instance
 * with a fresh random UUID as its unique id, then copies the item code, name and selling price
 * from the menu item. The factories differ only in where the quantity comes from and in what
 * selection data they attach.
 */
package com.velsavex.model;

import com.google.common.collect.Multimap;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuModifierDto;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedSetInfoDto;
import com.welrorex.share.dto.MenuSetInfoDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MenuSelectedItem extends MenuSelectedItemDto {

    public MenuSelectedItem() {
        super();
    }

    /**
     * Quantity is taken from the caller as given, and no modifier or set data is attached.
     */
    public static MenuSelectedItemDto createFromMenuItem(MenuItemDto menuItem, int quantity) {
        MenuSelectedItem newItem = new MenuSelectedItem();
        newItem.setUniqueId(UUID.randomUUID().toString());
        newItem.setItemCode(menuItem.getItemCode());
        newItem.setItemName(menuItem.getItemName());
        newItem.setQuantity(quantity);
        newItem.setPrice(menuItem.getSellingPrice());
        return newItem;
    }

    /**
     * Quantity here comes from menuItem.getQuota(), not from a parameter. The caller's modifier
     * list is stored through the setter as it is passed.
     */
    public static MenuSelectedItemDto createFromMenuItem(MenuItemDto menuItem, List<MenuModifierDto> selectedModifierList) {
        MenuSelectedItem newItem = new MenuSelectedItem();
        newItem.setUniqueId(UUID.randomUUID().toString());
        newItem.setItemCode(menuItem.getItemCode());
        newItem.setItemName(menuItem.getItemName());
        newItem.setQuantity(menuItem.getQuota());
        newItem.setPrice(menuItem.getSellingPrice());
        newItem.setSelectedModifierList(selectedModifierList);
        return newItem;
    }

    /**
     * Turns the chosen set into one selected-set-info entry per set group. Each entry holds every
     * selected sub-item recorded under that group.
     */
    public static MenuSelectedItemDto createFromMenuSet(MenuItemDto menuItem, LinkedHashMap<MenuSetInfoDto, Multimap<MenuItemDto, MenuSelectedItemDto>> selectedMap, int quantity) {
        MenuSelectedItem newItem = new MenuSelectedItem();
        newItem.setUniqueId(UUID.randomUUID().toString());
        newItem.setItemCode(menuItem.getItemCode());
        newItem.setItemName(menuItem.getItemName());
        newItem.setQuantity(quantity);
        newItem.setPrice(menuItem.getSellingPrice());

        List<MenuSelectedSetInfoDto> menuSelectedSetInfoDtos = new ArrayList<>();
        // Iterating a LinkedHashMap's keys follows insertion order, so the output groups follow
        // the order in which the caller filled the map.
        for (MenuSetInfoDto menuSetInfo : selectedMap.keySet()) {
            MenuSelectedSetInfoDto selectedSetInfoDto = new MenuSelectedSetInfoDto();
            selectedSetInfoDto.setItemGroupCode(menuSetInfo.getItemGroupCode());
            List<MenuSelectedItemDto> menuSelectedItemDtos = new ArrayList<>();
            // entries() yields every value, including several under the same menu-item key. The
            // keys are dropped and only the selected-item DTOs are kept, so an empty multimap
            // still produces a group with an empty list.
            for (Map.Entry<MenuItemDto, MenuSelectedItemDto> entry : selectedMap.get(menuSetInfo).entries()) {
                menuSelectedItemDtos.add(entry.getValue());
            }
            selectedSetInfoDto.setSelectedItemList(menuSelectedItemDtos);
            menuSelectedSetInfoDtos.add(selectedSetInfoDto);
        }
        newItem.setSelectedSetInfoList(menuSelectedSetInfoDtos);
        return newItem;
    }
}
