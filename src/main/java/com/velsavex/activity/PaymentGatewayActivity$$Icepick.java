/*
 * Saves and restores the payment gateway screen's @State fields in a Bundle, stacked on the base
 * activity's own saved state. restore reads back the payment, both status flags, the theme color
 * and the title, then lets the base class restore its fields. save lets the base class write
 * first, then writes the same five keys. Any key renamed on one side must be renamed on the other,
 * or the value comes back as the type's default.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.Payment;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PaymentGatewayActivity$$Icepick<T extends PaymentGatewayActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.PaymentGatewayActivity$$Icepick.", BUNDLERS);

  @SuppressWarnings("unchecked")
  @Override public void restore(T target, Bundle state) {
    // With no saved state, the fields keep the values the activity already set, such as the ones
    // read from the intent.
    if (state == null) {
      return;
    }
    target.payment = (Payment) helper.getSerializable(state, "payment");
    target.isSuccess = helper.getBoolean(state, "isSuccess");
    target.isProcessed = helper.getBoolean(state, "isProcessed");
    target.themeColor = helper.getInt(state, "themeColor");
    target.title = helper.getString(state, "title");
    // The subclass fields are read before the base class runs its own restore; the two sets of
    // keys do not overlap.
    super.restore(target, state);
  }

  @SuppressWarnings("unchecked")
  @Override public void save(T target, Bundle state) {
    // Base fields are written first, so both sets end up in the same Bundle.
    super.save(target, state);
    helper.putSerializable(state, "payment", target.payment);
    helper.putBoolean(state, "isSuccess", target.isSuccess);
    helper.putBoolean(state, "isProcessed", target.isProcessed);
    helper.putInt(state, "themeColor", target.themeColor);
    helper.putString(state, "title", target.title);
  }
}
