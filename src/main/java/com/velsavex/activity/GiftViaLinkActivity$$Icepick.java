/*
 * Saves and restores GiftViaLinkActivity's mThemeColor in a Bundle, layered on the
 * VelsavexActivity saver. The subclass saver calls into this one, so the theme color is handled
 * together with the subclass fields.
 */
package com.velsavex.activity;

public class GiftViaLinkActivity$$Icepick<T extends com.velsavex.activity.GiftViaLinkActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final java.util.Map<String, icepick.Bundler<?>> BUNDLERS = new java.util.HashMap<String, icepick.Bundler<?>>();

  private static final icepick.Injector.Helper H = new icepick.Injector.Helper("com.velsavex.activity.GiftViaLinkActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, android.os.Bundle state) {
    if (state == null) {
      return;
    }
    target.mThemeColor = H.getInt(state, "mThemeColor");
    super.restore(target, state);
  }

  @Override public void save(T target, android.os.Bundle state) {
    super.save(target, state);
    H.putInt(state, "mThemeColor", target.mThemeColor);
  }
}
