/*
 * Looks up the picker dialog's four views by id in the inflated layout and stores them in the
 * fragment's package-visible fields; unbind sets them back to null. ButterKnife.bind creates this
 * object in onCreateDialog, and the fragment calls unbind in onDestroyView. findRequiredViewAsType
 * throws when a view is missing or has the wrong type, naming the quoted field in the message.
 */
package com.velsavex.fragment.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.RecyclerView;

public class LockerLocationPickerDialogFragment_ViewBinding implements Unbinder {

    private LockerLocationPickerDialogFragment target;

    @UiThread
    public LockerLocationPickerDialogFragment_ViewBinding(LockerLocationPickerDialogFragment target, View source) {
        this.target = target;

        target.keywordInput = Utils.findRequiredViewAsType(source, R.id.keyword_input, "field 'keywordInput'", AppCompatAutoCompleteTextView.class);
        target.keywordInputLayout = Utils.findRequiredViewAsType(source, R.id.keyword_input_layout, "field 'keywordInputLayout'", LinearLayout.class);
        target.locationResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.location_result_recycler_view, "field 'locationResultRecyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockerLocationPickerDialogFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment drop its references to the dialog's views once
        // they are destroyed.
        target.keywordInput = null;
        target.keywordInputLayout = null;
        target.locationResultRecyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
