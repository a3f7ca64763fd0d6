/*
 * Fills the twelve @BindView fields of EcouponPickerActivity from a source view and sets them all
 * back to null on unbind. The constructor holds the target so unbind can reach the same activity
 * later, and clearing that reference makes a second unbind throw.
 */
package com.velsavex.activity;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.RecyclerView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class EcouponPickerActivity_ViewBinding implements Unbinder {
  private EcouponPickerActivity target;

  public EcouponPickerActivity_ViewBinding(EcouponPickerActivity target, View source) {
    this.target = target;

    // Every lookup is required: an absent id or a view of another class fails the bind, so the
    // bound layout must contain all twelve.
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.promotionCodeEt = Utils.findRequiredViewAsType(source, R.id.promotion_code_et, "field 'promotionCodeEt'", EditText.class);
    target.ecouponRecyclerView = Utils.findRequiredViewAsType(source, R.id.ecoupon_recycler_view, "field 'ecouponRecyclerView'", RecyclerView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    // This root_layout is the screen's CardView; each list row has its own root_layout, found
    // inside the row in bindViewHolder.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
    // The overlay is looked up without a type check because its field is a plain View.
    target.ecouponListOverlay = Utils.findRequiredView(source, R.id.ecoupon_list_overlay, "field 'ecouponListOverlay'");
  }

  @Override
  public void unbind() {
    EcouponPickerActivity target = this.target;
    // Unbind works once; after it the target reference is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerLayout = null;
    target.promotionCodeEt = null;
    target.ecouponRecyclerView = null;
    target.confirmBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
    target.headerTitleTv = null;
    target.restInfoHeaderLayout = null;
    target.ecouponListOverlay = null;
  }
}
