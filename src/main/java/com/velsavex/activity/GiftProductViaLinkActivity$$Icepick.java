/*
 * Persists the four string fields of the product link-gift screen (title, product type, ref id and
 * transaction id) in a Bundle. It chains onto GiftViaLinkActivity's saver, which handles
 * mThemeColor. save writes the parent's fields before these, and restore reads these before
 * calling the parent.
 */
package com.velsavex.activity;

public class GiftProductViaLinkActivity$$Icepick<T extends com.velsavex.activity.GiftProductViaLinkActivity> extends com.velsavex.activity.GiftViaLinkActivity$$Icepick<T> {
  private static final java.util.Map<String, icepick.Bundler<?>> BUNDLERS = new java.util.HashMap<String, icepick.Bundler<?>>();

  private static final icepick.Injector.Helper H = new icepick.Injector.Helper("com.velsavex.activity.GiftProductViaLinkActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, android.os.Bundle state) {
    // A null bundle leaves every field at every level untouched.
    if (state == null) {
      return;
    }
    target.mTitle = H.getString(state, "mTitle");
    target.mProductType = H.getString(state, "mProductType");
    target.mRefId = H.getString(state, "mRefId");
    target.mTransactionId = H.getString(state, "mTransactionId");
    super.restore(target, state);
  }

  @Override public void save(T target, android.os.Bundle state) {
    super.save(target, state);
    H.putString(state, "mTitle", target.mTitle);
    H.putString(state, "mProductType", target.mProductType);
    H.putString(state, "mRefId", target.mRefId);
    H.putString(state, "mTransactionId", target.mTransactionId);
  }
}
