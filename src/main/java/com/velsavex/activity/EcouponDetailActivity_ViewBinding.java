/*
 * Binds nine EcouponDetailActivity view fields to views looked up by ID under the given root, and
 * nulls the same fields on unbind so the activity stops referencing them. The binding keeps its
 * target only between these two calls.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsButton;

public class EcouponDetailActivity_ViewBinding implements Unbinder {
  private EcouponDetailActivity target;

  @UiThread
  public EcouponDetailActivity_ViewBinding(EcouponDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the ID is missing from the layout or the view is not of
    // the stated type. The quoted field name is used in that failure's message.
    target.ecouponImageIv = Utils.findRequiredViewAsType(source, R.id.ecoupon_image_iv, "field 'ecouponImageIv'", ImageView.class);
    target.ecouponTitleTv = Utils.findRequiredViewAsType(source, R.id.ecoupon_title_tv, "field 'ecouponTitleTv'", TextView.class);
    target.ecouponExpiredDateTv = Utils.findRequiredViewAsType(source, R.id.ecoupon_expired_date_tv, "field 'ecouponExpiredDateTv'", TextView.class);
    target.ecouponDescriptionTv = Utils.findRequiredViewAsType(source, R.id.ecoupon_description_tv, "field 'ecouponDescriptionTv'", TextView.class);
    target.getBtn = Utils.findRequiredViewAsType(source, R.id.get_btn, "field 'getBtn'", ActionButton.class);
    target.shopListBtn = Utils.findRequiredViewAsType(source, R.id.shop_list_btn, "field 'shopListBtn'", IconicsButton.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", ScrollView.class);
    target.ecouponIdTv = Utils.findRequiredViewAsType(source, R.id.ecoupon_id_tv, "field 'ecouponIdTv'", TextView.class);
    target.ecouponCodeTv = Utils.findRequiredViewAsType(source, R.id.ecoupon_code_tv, "field 'ecouponCodeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcouponDetailActivity target = this.target;
    // A second unbind throws, since the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields are nulled, matching the set assigned in the constructor.
    target.ecouponImageIv = null;
    target.ecouponTitleTv = null;
    target.ecouponExpiredDateTv = null;
    target.ecouponDescriptionTv = null;
    target.getBtn = null;
    target.shopListBtn = null;
    target.bodyLayout = null;
    target.ecouponIdTv = null;
    target.ecouponCodeTv = null;
  }
}
