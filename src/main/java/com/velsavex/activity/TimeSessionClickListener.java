/*
 * Opens a new popup menu under the time session field on each click. The menu lists an any-session
 * entry followed by the sessions that the search options returned. Selections go to
 * TimeSessionMenuItemListener, which reaches the activity and the list through this listener's
 * fields.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.velsavex.R;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.mobile.MobileBanquetTimeSessionDto;

import java.util.List;

class TimeSessionClickListener extends SafeClickListener {
    final List<MobileBanquetTimeSessionDto> timeSessions;
    final BanquetSearchActivity banquetSearchActivity;

    TimeSessionClickListener(BanquetSearchActivity banquetSearchActivity, List<MobileBanquetTimeSessionDto> timeSessions) {
        this.banquetSearchActivity = banquetSearchActivity;
        this.timeSessions = timeSessions;
    }

    @Override
    public void onSafeClick(View v) {
        PopupMenu popupMenu = new PopupMenu(banquetSearchActivity, banquetSearchActivity.timeSessionColumn.getFormInputEditText());

        // item id 0 is "any session"; ids from 1 map to list index + 1
        popupMenu.getMenu().add(0, 0, 0, banquetSearchActivity.getString(R.string.banquet_any_time_session));
        // Example: sessions [A, B] give item ids 0 for any, 1 for A and 2 for B, and the same
        // numbers set the menu order.
        for (int ii = 0; ii < timeSessions.size(); ii++) {
            popupMenu.getMenu().add(0, ii + 1, ii + 1, timeSessions.get(ii).getLabel());
        }

        popupMenu.setOnMenuItemClickListener(new TimeSessionMenuItemListener(this));

        popupMenu.show();
    }


}
