/*
 * MenuSelectedItemDto that mirrors its set-info and modifier lists into MenuSelectedSetInfo and
 * MenuSelectedModifierGroup lists, filled by bean-copying each DTO in the overridden setters.
 * equals compares the item code and these mirrored lists, which is how MenuCart.addItem decides
 * whether a new item merges with an existing entry.
 */
package com.velsavex.model.custom;

import androidx.annotation.Nullable;

import com.velsavex.util.ListUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedModifierGroupDto;
import com.welrorex.share.dto.MenuSelectedSetInfoDto;

import java.util.ArrayList;
import java.util.List;

import jodd.bean.BeanCopy;

public class MenuSelectedItem extends MenuSelectedItemDto {
    /**
     * Both stay null until the matching setter gets a non-empty list.
     */
    private List<MenuSelectedSetInfo> customSelectedSetInfoList;
    private List<MenuSelectedModifierGroup> customSelectedModifierList;

    public List<MenuSelectedModifierGroup> getCustomSelectedModifierList() {
        return customSelectedModifierList;
    }

    public List<MenuSelectedSetInfo> getCustomSelectedSetInfoList() {
        return customSelectedSetInfoList;
    }

    /**
     * Stores the DTO list through the superclass first, then builds a fresh mirror list; a null or
     * empty list leaves any earlier mirror list as it was.
     */
    @Override
    public void setSelectedModifierList(List<MenuSelectedModifierGroupDto> selectedModifierList) {
        super.setSelectedModifierList(selectedModifierList);
        if (!CollectionUtils.isEmpty(selectedModifierList)) {
            customSelectedModifierList = new ArrayList<>();

            for(MenuSelectedModifierGroupDto m : selectedModifierList) {
                MenuSelectedModifierGroup data = new MenuSelectedModifierGroup();
                BeanCopy.beans(m, data).copy();
                customSelectedModifierList.add(data);
            }
        }
    }

    /**
     * Same steps as setSelectedModifierList, for the set-info list.
     */
    @Override
    public void setSelectedSetInfoList(List<MenuSelectedSetInfoDto> selectedSetInfoList) {
        super.setSelectedSetInfoList(selectedSetInfoList);
        if (!CollectionUtils.isEmpty(selectedSetInfoList)) {
            customSelectedSetInfoList = new ArrayList<>();

            for(MenuSelectedSetInfoDto m : selectedSetInfoList) {
                MenuSelectedSetInfo data = new MenuSelectedSetInfo();
                BeanCopy.beans(m, data).copy();
                customSelectedSetInfoList.add(data);
            }
        }
    }

    /**
     * Two MenuSelectedItems match when their item codes are equal and ListUtils.areEqual accepts
     * both the mirrored set lists and the mirrored modifier lists; quantity, price and uniqueId
     * are ignored. Any other object falls back to the DTO's equals.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MenuSelectedItem) {
            MenuSelectedItem objItem = (MenuSelectedItem)obj;
            List<MenuSelectedSetInfo> objSetList = objItem.getCustomSelectedSetInfoList();
            List<MenuSelectedSetInfo> thisSetList = getCustomSelectedSetInfoList();
            List<MenuSelectedModifierGroup> objModifierList = objItem.getCustomSelectedModifierList();
            List<MenuSelectedModifierGroup> thisModifierList = getCustomSelectedModifierList();

            return objItem.getItemCode().equals(getItemCode())
                    && ListUtils.areEqual(objSetList, thisSetList)
                    && ListUtils.areEqual(objModifierList, thisModifierList);
        } else {
            return super.equals(obj);
        }
    }

}
