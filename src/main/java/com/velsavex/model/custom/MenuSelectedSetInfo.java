/*
 * Extends the selected-set-info DTO and keeps a second list of MenuSelectedItem objects, copied
 * from the DTO items each time the item list is set. Two instances are equal when their item group
 * codes match and ListUtils.areEqual accepts their copied lists.
 */
package com.velsavex.model.custom;

import androidx.annotation.Nullable;

import com.velsavex.util.ListUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.MenuSelectedItemDto;
import com.welrorex.share.dto.MenuSelectedSetInfoDto;

import java.util.ArrayList;
import java.util.List;

import jodd.bean.BeanCopy;

public class MenuSelectedSetInfo extends MenuSelectedSetInfoDto {

    /**
     * Created only by setSelectedItemList; it remains null until a non-empty list arrives.
     */
    private List<MenuSelectedItem> customSelectedItemList;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Other types fall back to the DTO's equals. The argument's item group code must be
        // non-null, since equals is called on it.
        if (obj instanceof MenuSelectedSetInfo) {
            MenuSelectedSetInfo aObject = (MenuSelectedSetInfo) obj;

            List<MenuSelectedItem> aObjectSelectedItemList = aObject.getCustomSelectedItemList();
            List<MenuSelectedItem> selfSelectedItemList = this.getCustomSelectedItemList();

            boolean sameSelectedItems = ListUtils.areEqual(aObjectSelectedItemList, selfSelectedItemList);

            boolean sameItemGroupCode = aObject.getItemGroupCode().equals(this.getItemGroupCode());

            return sameItemGroupCode && sameSelectedItems;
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
        // For null or empty input, only the superclass list changes, and the copied list keeps its
        // earlier value.
        if (!CollectionUtils.isEmpty(selectedItemList)) {
            customSelectedItemList = new ArrayList<>();
            for (MenuSelectedItemDto dto : selectedItemList) {
                MenuSelectedItem dto2 = new MenuSelectedItem();
                // Copies each same-named property from the DTO into a fresh MenuSelectedItem.
                BeanCopy.beans(dto, dto2).copy();
                customSelectedItemList.add(dto2);
            }
        }
    }
}
