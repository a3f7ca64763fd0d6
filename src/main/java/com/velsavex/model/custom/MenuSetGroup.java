/*
 * Declares bean-style accessors for a menu set group: input type, item group code, minimum and
 * maximum selection counts, menu items, description, and repeatable and compulsory flags.
 * Different set types can then be handled through one Serializable type.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.MenuItemDto;

import java.io.Serializable;
import java.util.List;

public interface MenuSetGroup extends Serializable {

    String getInputType();

    void setInputType(String inputType);

    String getItemGroupCode();

    void setItemGroupCode(String itemGroupCode);

    int getMaxSelect();

    void setMaxSelect(int maxSelect);

    List<MenuItemDto> getMenuItemList();

    void setMenuItemList(List<MenuItemDto> menuItemList);

    int getMinSelect();

    void setMinSelect(int minSelect);

    String getSetInfoDesc();

    void setSetInfoDesc(String setInfoDesc);

    boolean isRepeatable();

    void setRepeatable(boolean repeatable);

    boolean isCompulsory();

    void setCompulsory(boolean compulsory);
}
