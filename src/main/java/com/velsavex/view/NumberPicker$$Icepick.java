/*
 * Copies the picker's value, bounds, repeat state, repeat intervals and flag fields into a Bundle
 * and back, for use by Icepick when the view's instance state is saved and restored. save wraps
 * the parent state first and then adds each field. restore reads the same keys back onto the
 * target and hands the stored parent state on to the superclass.
 */
package com.velsavex.view;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NumberPicker$$Icepick<T extends NumberPicker> extends Injector.View<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper("com.velsavex.view.NumberPicker$$Icepick.", BUNDLERS);

    @Override public Parcelable restore(T target, Parcelable state) {
        // The incoming state must be the Bundle produced by save below, because the cast fails on
        // any other Parcelable.
        Bundle bundle = (Bundle) state;
        target.mValue = H.getInt(bundle, "mValue");
        target.mMaxValue = H.getInt(bundle, "mMaxValue");
        target.mMinValue = H.getInt(bundle, "mMinValue");
        target.mRepeatState = H.getInt(bundle, "mRepeatState");
        target.mMinAutoRepeatInterval = H.getLong(bundle, "mMinAutoRepeatInterval");
        target.mMaxAutoRepeatInterval = H.getLong(bundle, "mMaxAutoRepeatInterval");
        target.mAutoRepeatInterval = H.getLong(bundle, "mAutoRepeatInterval");
        target.mAutoRepeat = H.getBoolean(bundle, "mAutoRepeat");
        target.mAutoHideButton = H.getBoolean(bundle, "mAutoHideButton");
        return super.restore(target, H.getParent(bundle));
    }

    @Override public Parcelable save(T target, Parcelable state) {
        // putParent stores the superclass's saved state inside a new Bundle before the fields are
        // added, so restore can later unwrap it with getParent.
        Bundle bundle = H.putParent(super.save(target, state));
        H.putInt(bundle, "mValue", target.mValue);
        H.putInt(bundle, "mMaxValue", target.mMaxValue);
        H.putInt(bundle, "mMinValue", target.mMinValue);
        H.putInt(bundle, "mRepeatState", target.mRepeatState);
        H.putLong(bundle, "mMinAutoRepeatInterval", target.mMinAutoRepeatInterval);
        H.putLong(bundle, "mMaxAutoRepeatInterval", target.mMaxAutoRepeatInterval);
        H.putLong(bundle, "mAutoRepeatInterval", target.mAutoRepeatInterval);
        H.putBoolean(bundle, "mAutoRepeat", target.mAutoRepeat);
        H.putBoolean(bundle, "mAutoHideButton", target.mAutoHideButton);
        return bundle;
    }
}
