/*
 * Connects the views of a CouponPickerActivity layout to the activity's fields, and later
 * disconnects them. The constructor looks up each view by id under the given root and stores it in
 * the matching field of the target. unbind() clears the same twelve fields and drops the target,
 * so it can run only once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class CouponPickerActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null once unbind() has run, which is how a
     * second unbind() is detected.
     */
    private CouponPickerActivity target;

    @UiThread
    public CouponPickerActivity_ViewBinding(CouponPickerActivity target, View source) {
        this.target = target;

        target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
        target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
        target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
        target.promotionCodeEt = Utils.findRequiredViewAsType(source, R.id.promotion_code_et, "field 'promotionCodeEt'", EditText.class);
        target.couponRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_recycler_view, "field 'couponRecyclerView'", RecyclerView.class);
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", ActionButton.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
        target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
        target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
        target.promotionCodeLayout = Utils.findRequiredViewAsType(source, R.id.promotion_code_layout, "field 'promotionCodeLayout'", FrameLayout.class);
    }

    /**
     * Subclasses that override this must call super. The target is read into a local and the field
     * is nulled before the view fields are cleared, so a repeated call throws instead of clearing
     * twice. Afterwards the activity no longer holds references to its old views.
     */
    @CallSuper
    @Override
    public void unbind() {
        CouponPickerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.restIcon = null;
        target.restNameTv = null;
        target.restAddressTv = null;
        target.headerLayout = null;
        target.promotionCodeEt = null;
        target.couponRecyclerView = null;
        target.confirmBtn = null;
        target.bottomLayout = null;
        target.rootLayout = null;
        target.headerTitleTv = null;
        target.restInfoHeaderLayout = null;
        target.promotionCodeLayout = null;
    }
}
