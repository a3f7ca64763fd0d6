/*
 * Saves and restores ProductAttributeActivity's @State fields through Icepick's Injector.Helper.
 * The product detail and the list of per-item attribute maps are stored as Serializable values and
 * the quantity as an int, each under its field name with the helper's key prefix. save and restore
 * handle the same keys, and each also calls the superclass for its own fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.RackProductAttributeDto;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductAttributeActivity$$Icepick<T extends ProductAttributeActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductAttributeActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means a fresh start, so the fields keep their initial values, including the
    // empty mAttributeHashMapList.
    if (state == null) {
      return;
    }
    target.mProductDetail = (RackProductDetailDto) H.getSerializable(state, "mProductDetail");
    target.mAttributeHashMapList = (ArrayList<HashMap<RackProductAttributeDto, RackProductPreviewAttributeDto>>) H.getSerializable(state, "mAttributeHashMapList");
    target.productQuantity = H.getInt(state, "productQuantity");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The superclass writes its fields first; restore reads this class's fields and then
    // delegates.
    super.save(target, state);
    H.putSerializable(state, "mProductDetail", target.mProductDetail);
    H.putSerializable(state, "mAttributeHashMapList", target.mAttributeHashMapList);
    H.putInt(state, "productQuantity", target.productQuantity);
  }
}
