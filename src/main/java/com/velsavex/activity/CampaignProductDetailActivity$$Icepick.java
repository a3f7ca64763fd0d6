/*
 * Saves the activity's three state fields into a Bundle and restores them from it, keying each
 * value by its field name under the helper's class-name prefix. The superclass handles the parent
 * activity's fields: save calls it first, and restore calls it after this class's own fields are
 * read.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.CampaignProductInfoWrapper;
import com.welrorex.share.dto.mobile.MobileCampaignProductDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CampaignProductDetailActivity$$Icepick<T extends CampaignProductDetailActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.CampaignProductDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With a null Bundle there is nothing to restore, so neither these fields nor the superclass's
    // fields are touched.
    if (state == null) return;
    target.mCampaignProductInfoWrapper = (CampaignProductInfoWrapper) H.getSerializable(state, "mCampaignProductInfoWrapper");
    target.mCampaignProduct = (MobileCampaignProductDto) H.getSerializable(state, "mCampaignProduct");
    target.mRefId = H.getString(state, "mRefId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mCampaignProductInfoWrapper", target.mCampaignProductInfoWrapper);
    H.putSerializable(state, "mCampaignProduct", target.mCampaignProduct);
    H.putString(state, "mRefId", target.mRefId);
  }
}
