/*
 * Saves and restores a TncActivity's state fields to and from a Bundle, layered on top of the base
 * activity's own state handling. save writes the superclass state first and then seven fields.
 * restore reads the same seven keys and then hands off to the superclass.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TncActivity$$Icepick<T extends TncActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * Keys are prefixed with this class's name, so these entries do not collide with the ones the
   * superclass writes to the same Bundle. BUNDLERS stays empty, so no custom bundlers are
   * registered.
   */
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TncActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle, as on a fresh start, leaves every field and the superclass state untouched.
    if (state == null) return;
    target.mTnc = H.getString(state, "mTnc");
    target.mTitle = H.getString(state, "mTitle");
    target.mIsHtml = H.getBoolean(state, "mIsHtml");
    target.mIsWeb = H.getBoolean(state, "mIsWeb");
    target.mIsUrl = H.getBoolean(state, "mIsUrl");
    target.mThemeColor = H.getInt(state, "mThemeColor");
    // Read back as Serializable and cast, so the restaurant object round-trips through Java
    // serialization.
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mTnc", target.mTnc);
    H.putString(state, "mTitle", target.mTitle);
    H.putBoolean(state, "mIsHtml", target.mIsHtml);
    H.putBoolean(state, "mIsWeb", target.mIsWeb);
    H.putBoolean(state, "mIsUrl", target.mIsUrl);
    H.putInt(state, "mThemeColor", target.mThemeColor);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
  }
}
