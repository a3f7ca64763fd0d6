/*
 * Saves and restores RestInfoFragment's mRestaurant field in a Bundle as a Serializable, on top of
 * the base fragment's own state handling. save writes the parent's state first and then the
 * restaurant. restore does nothing for a null Bundle; otherwise it reads the restaurant before
 * handing over to the parent.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RestInfoFragment$$Icepick<T extends RestInfoFragment> extends BaseFragment$$Icepick<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * Builds each Bundle key from this class name plus the field name, so "mRestaurant" cannot
     * collide with keys saved by the base class.
     */
    private static final Injector.Helper H =
            new Injector.Helper("com.velsavex.fragment.RestInfoFragment$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putSerializable(state, "mRestaurant", target.mRestaurant);
    }
}
