/*
 * Applies a chosen time session by writing the menu title into the session field and into the
 * wrapper's label. It then sets the wrapper's session id from the list, or null for the any entry.
 */
package com.velsavex.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

class TimeSessionMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final TimeSessionClickListener clickListener;

    TimeSessionMenuItemListener(TimeSessionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        clickListener.banquetSearchActivity.timeSessionColumn.setInputText(item.getTitle().toString());

        clickListener.banquetSearchActivity.mBanquetSearchWrapper.timeSessionLabel = item.getTitle().toString();
        // Example: item id 1 reads timeSessions.get(0), the first session; id 0 clears the id so
        // that no session is stored.
        if (item.getItemId() > 0) {
            clickListener.banquetSearchActivity.mBanquetSearchWrapper.timeSessionId = clickListener.timeSessions.get(item.getItemId() - 1).getSessionId();
        } else {
            clickListener.banquetSearchActivity.mBanquetSearchWrapper.timeSessionId = null;
        }

        return true;
    }
}
