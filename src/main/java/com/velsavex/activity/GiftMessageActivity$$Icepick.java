/*
 * Saves and restores the GiftMessageActivity fields shareInfoWrapper and themeColor in a Bundle,
 * on top of the VelsavexActivity saver. On save the parent's fields are written first, and on
 * restore they are read last. The helper gets this class's name as a prefix string and the shared
 * BUNDLERS map.
 */
package com.velsavex.activity;

public class GiftMessageActivity$$Icepick<T extends com.velsavex.activity.GiftMessageActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final java.util.Map<String, icepick.Bundler<?>> BUNDLERS = new java.util.HashMap<String, icepick.Bundler<?>>();

  private static final icepick.Injector.Helper H = new icepick.Injector.Helper("com.velsavex.activity.GiftMessageActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, android.os.Bundle state) {
    // A null bundle restores nothing at any level, because super.restore is skipped as well.
    if (state == null) {
      return;
    }
    target.shareInfoWrapper = (com.velsavex.model.custom.ShareInfoWrapper) H.getSerializable(state, "shareInfoWrapper");
    target.themeColor = H.getInt(state, "themeColor");
    super.restore(target, state);
  }

  @Override public void save(T target, android.os.Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "shareInfoWrapper", target.shareInfoWrapper);
    H.putInt(state, "themeColor", target.themeColor);
  }
}
