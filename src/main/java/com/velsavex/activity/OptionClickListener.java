/*
 * Handles a tap on one SELECT attribute field of the product form. When the attribute allows more
 * than one choice, it opens ProductAttributeOptionActivity, and
 * ProductAttributeActivity.onActivityResult reads the answer under request code 36. Otherwise it
 * shows a popup menu of the options anchored to the field's option text, and OptionMenuListener
 * writes the pick into the shared attribute map.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.velsavex.R;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.RackProductAttributeDto;
import com.welrorex.share.dto.RackProductAttributeKeyValueDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;

import java.util.ArrayList;
import java.util.HashMap;

class OptionClickListener extends SafeClickListener {
    final ProductAttributeActivity activity;
    final RackProductAttributeDto attribute;
    /**
     * This is the same HashMap instance that the activity holds in mAttributeHashMapList for this
     * form group, so writes made through it change the state that validateInputs and the cart
     * buttons read.
     */
    final HashMap attributeMap;
    final OptionField field;
    final LinearLayout layout;

    OptionClickListener(ProductAttributeActivity activity, RackProductAttributeDto attribute, LinearLayout layout, HashMap attributeMap, OptionField field) {
        this.activity = activity;
        this.attribute = attribute;
        this.layout = layout;
        this.attributeMap = attributeMap;
        this.field = field;
    }

    @Override
    public void onSafeClick(View view) {
        if (attribute.getMaximum() > 1) {
            // Multiple choices are picked on a separate screen
            Intent intent = new Intent(activity, ProductAttributeOptionActivity.class);
            intent.putExtra("ATTRIBUTE", attribute);
            // The group's child index in formLayout equals its map's index in
            // mAttributeHashMapList, because buildForm adds groups in list order; onActivityResult
            // reads the index back from RESULT_EXTRA_INDEX.
            intent.putExtra("INDEX", activity.formLayout.indexOfChild(layout));
            RackProductPreviewAttributeDto rackproductpreviewattributedto = (RackProductPreviewAttributeDto) attributeMap.get(attribute);
            if (rackproductpreviewattributedto != null) {
                intent.putExtra("ATTRIBUTE_OPTION_KEY_LIST", rackproductpreviewattributedto.getSelectedOptionKeyList());
            }
            activity.startActivityForResult(intent, 36);
        } else {
            PopupMenu menu = new PopupMenu(new ContextThemeWrapper(activity.getContext(), R.style.AppTheme), field.getOptionTv(), Gravity.END);
            ArrayList<RackProductAttributeKeyValueDto> arraylist = attribute.getSelectOptionValue();
            for (int i = 0; i < arraylist.size(); i++) {
                // Each item's id and order are its position in the option list, which lets
                // OptionMenuListener look the option back up by id.
                menu.getMenu().add(0, i, i, arraylist.get(i).getAttributeValue());
            }

            menu.setOnMenuItemClickListener(new OptionMenuListener(this, arraylist));
            menu.show();
        }
    }
}
