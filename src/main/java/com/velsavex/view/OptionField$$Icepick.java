/*
 * Moves the two @State strings of an OptionField into and out of an Android Bundle through the
 * helper H, which is built with this class-name prefix and the BUNDLERS map.
 */
package com.velsavex.view;

import icepick.Bundler;
import icepick.Injector;

import java.util.Map;

public class OptionField$$Icepick<T extends OptionField> extends Injector.View<T> {
 private static final Map<String, Bundler<?>> BUNDLERS = new java.util.HashMap<>();
 private static final Injector.Helper H = new Injector.Helper("com.velsavex.view.OptionField$$Icepick.", BUNDLERS);

 @Override public android.os.Parcelable restore(T target, android.os.Parcelable state) {
   android.os.Bundle bundle = (android.os.Bundle) state;
   target.mTitle = H.getString(bundle, "mTitle");
   target.mOption = H.getString(bundle, "mOption");
   return super.restore(target, H.getParent(bundle));
 }

 @Override public android.os.Parcelable save(T target, android.os.Parcelable state) {
   // The parent state goes in first, and restore hands it back to the superclass after reading
   // mTitle and mOption, so both sides use the same two keys.
   android.os.Bundle bundle = H.putParent(super.save(target, state));
   H.putString(bundle, "mTitle", target.mTitle);
   H.putString(bundle, "mOption", target.mOption);
   return bundle;
 }
}
