/*
 * Copies the @State fields of SimpleMessageDialogFragment into a Bundle on save and back out on
 * restore, each under a key built from its field name. save calls the superclass first and restore
 * calls it last, so any parent-class state is handled around these eight fields. Serializable
 * fields are cast back to their own types, and the Integer fields are read back as boxed Integer
 * rather than int.
 */
package com.velsavex.fragment.dialog;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SimpleMessageDialogFragment$$Icepick<T extends SimpleMessageDialogFragment> extends Injector.Object<T> {
  /**
   * No custom bundlers are registered, so the map stays empty.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.dialog.SimpleMessageDialogFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved state, every field keeps the value the builder methods gave it.
    if (state == null) {
      return;
    }
    target.mRestaurant = (com.welrorex.share.dto.mobile.MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    target.mTitle = H.getString(state, "mTitle");
    target.mMessage = H.getString(state, "mMessage");
    target.mActionButtonText = H.getString(state, "mActionButtonText");
    target.mThemeColor = H.getBoxedInt(state, "mThemeColor");
    target.mIcon = (com.mikepenz.svg_font_typeface_library.SvgFont.Icon) H.getSerializable(state, "mIcon");
    target.mIconSize = H.getBoxedInt(state, "mIconSize");
    target.mActionButtonVisibility = H.getBoxedInt(state, "mActionButtonVisibility");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
    H.putString(state, "mTitle", target.mTitle);
    H.putString(state, "mMessage", target.mMessage);
    H.putString(state, "mActionButtonText", target.mActionButtonText);
    H.putBoxedInt(state, "mThemeColor", target.mThemeColor);
    H.putSerializable(state, "mIcon", target.mIcon);
    H.putBoxedInt(state, "mIconSize", target.mIconSize);
    H.putBoxedInt(state, "mActionButtonVisibility", target.mActionButtonVisibility);
  }
}
