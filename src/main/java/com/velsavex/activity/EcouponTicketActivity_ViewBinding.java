/*
 * Extends the TicketActivity binding with four e-coupon views: the image, the title, the expiry
 * date and the QR-code ViewStub. The parent constructor binds its own fields first. These four are
 * looked up as optional, so a layout without one of them leaves that field null instead of
 * failing. unbind clears these fields and then delegates to the parent.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;

public class EcouponTicketActivity_ViewBinding extends TicketActivity_ViewBinding {
  private EcouponTicketActivity target;

  @UiThread
  public EcouponTicketActivity_ViewBinding(EcouponTicketActivity target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookup leaves a field null when its id is absent, so code using these fields must
    // handle null.
    target.ecouponImageIv = Utils.findOptionalViewAsType(source, R.id.ecoupon_image_iv, "field 'ecouponImageIv'", ImageView.class);
    target.ecouponTitleTv = Utils.findOptionalViewAsType(source, R.id.ecoupon_title_tv, "field 'ecouponTitleTv'", TextView.class);
    target.ecouponExpiredDateTv = Utils.findOptionalViewAsType(source, R.id.ecoupon_expired_date_tv, "field 'ecouponExpiredDateTv'", TextView.class);
    target.qrCodeViewStub = Utils.findOptionalViewAsType(source, R.id.qr_code_view_stub, "field 'qrCodeViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    EcouponTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw before the parent is reached.
    this.target = null;

    target.ecouponImageIv = null;
    target.ecouponTitleTv = null;
    target.ecouponExpiredDateTv = null;
    target.qrCodeViewStub = null;

    // The parent clears its own fields last, mirroring the constructor, which binds the parent's
    // fields first.
    super.unbind();
  }
}
