/*
 * Applies a chosen district by writing the menu title into the district field and into the
 * wrapper's label. It then sets the wrapper's district id from the list, or null for the any
 * entry.
 */
package com.velsavex.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

class DistrictMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final DistrictClickListener clickListener;

    DistrictMenuItemListener(DistrictClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        clickListener.banquetSearchActivity.districtColumn.setInputText(item.getTitle().toString());

        clickListener.banquetSearchActivity.mBanquetSearchWrapper.districtLabel = item.getTitle().toString();
        // Example: item id 2 reads districts.get(1), the second district; id 0 clears the id so
        // that no district is stored.
        if (item.getItemId() > 0) {
            clickListener.banquetSearchActivity.mBanquetSearchWrapper.districtId = Integer.toString(clickListener.districts.get(item.getItemId() - 1).getDistrictId());
        } else {
            clickListener.banquetSearchActivity.mBanquetSearchWrapper.districtId = null;
        }

        return true;
    }
}
