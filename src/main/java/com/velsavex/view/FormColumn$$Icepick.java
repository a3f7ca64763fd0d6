/*
 * Copies a FormColumn's @State fields into a Bundle and back, stacked on top of the state saved by
 * the superclass injector. save first nests the parent state through H.putParent and then writes
 * one key per field. restore reads the same keys, then passes H.getParent back to super.restore.
 * The key strings must match between the two methods.
 */
package com.velsavex.view;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FormColumn$$Icepick<T extends FormColumn> extends Injector.View<T> {
  /**
   * No code here adds to this map, so every field goes through H's built-in typed getters and
   * putters.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.view.FormColumn$$Icepick.", BUNDLERS);

  @Override public Parcelable restore(T target, Parcelable state) {
    // state must be the Bundle that save returned; any other Parcelable fails this cast.
    Bundle bundle = (Bundle) state;
    target.mInputText = H.getCharSequence(bundle, "mInputText");
    target.mPlaceHolder = H.getString(bundle, "mPlaceHolder");
    target.mRequired = H.getBoolean(bundle, "mRequired");
    target.mEditable = H.getBoolean(bundle, "mEditable");
    target.mAutoGone = H.getBoolean(bundle, "mAutoGone");
    target.mEmptyWarningText = H.getString(bundle, "mEmptyWarningText");
    target.mWarningText = H.getString(bundle, "mWarningText");
    target.mValidatable = H.getBoolean(bundle, "mValidatable");
    return super.restore(target, H.getParent(bundle));
  }

  @Override public Parcelable save(T target, Parcelable state) {
    // Parent state is stored before the fields, so restore can peel it off after reading them.
    Bundle bundle = H.putParent(super.save(target, state));
    H.putCharSequence(bundle, "mInputText", target.mInputText);
    H.putString(bundle, "mPlaceHolder", target.mPlaceHolder);
    H.putBoolean(bundle, "mRequired", target.mRequired);
    H.putBoolean(bundle, "mEditable", target.mEditable);
    H.putBoolean(bundle, "mAutoGone", target.mAutoGone);
    H.putString(bundle, "mEmptyWarningText", target.mEmptyWarningText);
    H.putString(bundle, "mWarningText", target.mWarningText);
    H.putBoolean(bundle, "mValidatable", target.mValidatable);
    return bundle;
  }
}
