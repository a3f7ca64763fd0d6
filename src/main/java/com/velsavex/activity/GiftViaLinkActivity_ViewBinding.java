/*
 * Finds the four views that GiftViaLinkActivity needs by id, assigns them to its fields, and
 * clears them again on unbind. findRequiredViewAsType fails when an id is missing or has the wrong
 * type, so the layout must contain title_tv, url_tv, gift_btn and cancel_gift_btn.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class GiftViaLinkActivity_ViewBinding implements Unbinder {
  private GiftViaLinkActivity target;

  @UiThread
  public GiftViaLinkActivity_ViewBinding(GiftViaLinkActivity target, View source) {
    this.target = target;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.urlTv = Utils.findRequiredViewAsType(source, R.id.url_tv, "field 'urlTv'", TextView.class);
    target.giftBtn = Utils.findRequiredViewAsType(source, R.id.gift_btn, "field 'giftBtn'", ActionButton.class);
    target.cancelGiftBtn = Utils.findRequiredViewAsType(source, R.id.cancel_gift_btn, "field 'cancelGiftBtn'", ActionButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    GiftViaLinkActivity target = this.target;
    // The first unbind nulls target, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.titleTv = null;
    target.urlTv = null;
    target.giftBtn = null;
    target.cancelGiftBtn = null;
  }
}
