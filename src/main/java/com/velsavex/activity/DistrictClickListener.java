/*
 * Opens a new popup menu under the district field on each click. The menu lists an any-district
 * entry followed by the districts that the search options returned. Selections go to
 * DistrictMenuItemListener, which reaches the activity and the list through this listener's
 * fields.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.velsavex.R;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.RestaurantDistrictDto;

import java.util.List;

class DistrictClickListener extends SafeClickListener {
    final List<RestaurantDistrictDto> districts;
    final BanquetSearchActivity banquetSearchActivity;

    DistrictClickListener(BanquetSearchActivity banquetSearchActivity, List<RestaurantDistrictDto> districts) {
        this.banquetSearchActivity = banquetSearchActivity;
        this.districts = districts;
    }

    @Override
    public void onSafeClick(View v) {
        PopupMenu popupMenu = new PopupMenu(banquetSearchActivity, banquetSearchActivity.districtColumn.getFormInputEditText());

        // item id 0 is "any district"; ids from 1 map to list index + 1
        popupMenu.getMenu().add(0, 0, 0, banquetSearchActivity.getString(R.string.banquet_any_district));
        // Example: districts [A, B] give item ids 0 for any, 1 for A and 2 for B, and the same
        // numbers set the menu order.
        for (int ii = 0; ii < districts.size(); ii++) {
            popupMenu.getMenu().add(0, ii + 1, ii + 1, districts.get(ii).getDistrictName());
        }

        popupMenu.setOnMenuItemClickListener(new DistrictMenuItemListener(this));
        popupMenu.show();
    }


}
