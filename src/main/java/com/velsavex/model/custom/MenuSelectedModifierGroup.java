/*
 * Extends the selected-modifier-group DTO and keeps a second list of MenuSelectedItem objects,
 * filled by copying each DTO item whenever the item list is set. Equality for two such groups
 * depends on the modifier group code and that copied list, so setSelectedItemList must have run
 * with a non-empty list before equals or the getter sees any items.
 */
package com.velsavex.model.custom;

import androidx.annotation.Nullable;

import com.velsavex.util.ListUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;

import java.util.ArrayList;
import java.util.List;

import jodd.bean.BeanCopy;

public class MenuSelectedModifierGroup extends MenuSelectedModifierGroupDto {

    /**
     * Built only inside setSelectedItemList; it stays null until a non-empty list is passed.
     */
    private List<MenuSelectedItem> customSelectedItemList;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only another MenuSelectedModifierGroup is compared by code and copied items; any other
        // argument goes to the DTO's own equals. The other object's modifier group code must be
        // non-null, because equals is called on it.
        if (obj instanceof MenuSelectedModifierGroup) {
            MenuSelectedModifierGroup aObject = (MenuSelectedModifierGroup) obj;

            List<MenuSelectedItem> aObjectSelectedItemList = aObject.getCustomSelectedItemList();
            List<MenuSelectedItem> selfSelectedItemList = this.getCustomSelectedItemList();

            boolean sameSelectedItems = ListUtils.areEqual(aObjectSelectedItemList, selfSelectedItemList);

            boolean sameModifierGroupCode = aObject.getModifierGroupCode().equals(this.getModifierGroupCode());

            return sameModifierGroupCode && sameSelectedItems;
        } else {
            return super.equals(obj);
        }
    }

    public List<MenuSelectedItem> getCustomSelectedItemList() {
        return customSelectedItemList;
    }

    @Override
    public void setSelectedItemList(List<MenuSelectedItemDto> selectedItemList) {
        super.setSelectedItemList(selectedItemList);
        // A null or empty list still reaches the superclass, but customSelectedItemList keeps
        // whatever value it had before.
        if (!CollectionUtils.isEmpty(selectedItemList)) {
            customSelectedItemList = new ArrayList<>();
            for (MenuSelectedItemDto dto : selectedItemList) {
                MenuSelectedItem dto2 = new MenuSelectedItem();
                // BeanCopy fills the new MenuSelectedItem from the DTO's properties that have
                // matching names.
                BeanCopy.beans(dto, dto2).copy();
                customSelectedItemList.add(dto2);
            }
        }
    }
}
