/*
 * Applies a single-choice pick from the popup built by OptionClickListener. It shows the picked
 * title on the field and makes sure the attribute map has an entry for the attribute. It then
 * replaces that entry's values and keys with the one chosen option and re-runs the activity's
 * validation, so the action button reflects the new state.
 */
package com.velsavex.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velsavex.util.PreviewAttributeFactory;
import com.welrorex.share.dto.RackProductAttributeKeyValueDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;

import java.util.ArrayList;

class OptionMenuListener implements PopupMenu.OnMenuItemClickListener {
    final OptionClickListener clickListener;
    final ArrayList selectOptionValue;

    OptionMenuListener(OptionClickListener clickListener, ArrayList arraylist) {
        this.clickListener = clickListener;
        selectOptionValue = arraylist;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuitem) {
        clickListener.field.setOption(menuitem.getTitle().toString());
        // An entry is created on the first pick, because the map holds only attributes that have
        // been given a value.
        if (!clickListener.attributeMap.containsKey(clickListener.attribute)) {
            RackProductPreviewAttributeDto selectedAttribute = PreviewAttributeFactory.create(clickListener.attribute);
            clickListener.attributeMap.put(clickListener.attribute, selectedAttribute);
        }
        RackProductPreviewAttributeDto selectedAttribute = (RackProductPreviewAttributeDto) clickListener.attributeMap.get(clickListener.attribute);
        if (selectedAttribute != null) {
            // Clearing first keeps exactly one value and one key, so earlier picks never
            // accumulate. The item id indexes back into the list the menu was built from; for
            // example, id 2 is selectOptionValue.get(2).
            selectedAttribute.getAttributeValue().clear();
            selectedAttribute.getSelectedOptionKeyList().clear();
            selectedAttribute.getAttributeValue().add(((RackProductAttributeKeyValueDto) selectOptionValue.get(menuitem.getItemId())).getAttributeValue());
            selectedAttribute.getSelectedOptionKeyList().add(((RackProductAttributeKeyValueDto) selectOptionValue.get(menuitem.getItemId())).getAttributeKey());
        }
        clickListener.activity.validateInputs();
        return true;
    }
}
