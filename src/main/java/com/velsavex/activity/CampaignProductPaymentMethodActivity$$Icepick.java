/*
 * Saves two serializable fields of the campaign product payment screen into a Bundle and restores
 * them, chaining to the parent class's helper. Restore reads this class's fields before
 * delegating, while save delegates first. A null bundle stops restoration entirely, including the
 * parent's part.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.CampaignProductInfoWrapper;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CampaignProductPaymentMethodActivity$$Icepick<T extends CampaignProductPaymentMethodActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * The helper combines this class-name prefix with each field name to form the bundle key. This
   * keeps these keys apart from the parent's.
   */
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.CampaignProductPaymentMethodActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle returns before super.restore, so the parent's fields are not restored either.
    if (state == null) return;
    target.mProductOrder = (MobileRackProductOrderDto) H.getSerializable(state, "mProductOrder");
    target.mCampaignProductInfoWrapper = (CampaignProductInfoWrapper) H.getSerializable(state, "mCampaignProductInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductOrder", target.mProductOrder);
    H.putSerializable(state, "mCampaignProductInfoWrapper", target.mCampaignProductInfoWrapper);
  }
}
