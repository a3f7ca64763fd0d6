/*
 * Binds the views of a menu screen to fields of a MenuActivity and later releases them. The
 * constructor looks up each view by resource id under the given root view and assigns it, cast to
 * the field's type, to the matching field of the target, and unbind() sets the same fields back to
 * null. The layout holding these ids must be in place before the constructor runs, and unbind()
 * may be called only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class MenuActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind(), which uses null here to detect a
     * repeated call.
     */
    private MenuActivity target;

    @UiThread
    public MenuActivity_ViewBinding(MenuActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes the call throw,
        // and the quoted field name goes into that error message.
        target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
        target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
        target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
        target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", LinearLayout.class);
        target.mRoundedCornerLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRoundedCornerLayout'", CardView.class);
        target.takeawayTimeSessionTv = Utils.findRequiredViewAsType(source, R.id.takeaway_time_session_tv, "field 'takeawayTimeSessionTv'", TextView.class);
        target.takeawayMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.takeaway_menu_recycler_view, "field 'takeawayMenuRecyclerView'", RecyclerView.class);
        target.cartBtn = Utils.findRequiredViewAsType(source, R.id.cart_btn, "field 'cartBtn'", ActionButton.class);
    }

    /**
     * Overrides must call through, or these view fields stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        MenuActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields means a second unbind() throws above instead of
        // running again, and nulling each field drops the activity's references to its views.
        this.target = null;
        target.restIcon = null;
        target.restNameTv = null;
        target.restAddressTv = null;
        target.restInfoHeaderLayout = null;
        target.mRoundedCornerLayout = null;
        target.takeawayTimeSessionTv = null;
        target.takeawayMenuRecyclerView = null;
        target.cartBtn = null;
    }
}
