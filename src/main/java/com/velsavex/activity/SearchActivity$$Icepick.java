/*
 * Saves and restores SearchActivity's searchWrapper under the key "searchWrapper" through
 * Icepick's Bundle helpers, and chains to the VelsavexActivity handler so the parent's state is
 * kept too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.SearchWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity$$Icepick<T extends SearchActivity>
        extends VelsavexActivity$$Icepick<T> {

    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap();

    private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.SearchActivity$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // A null Bundle means nothing was saved, so both this restore and the parent restore are
        // skipped.
        if (state == null) return;
        target.searchWrapper = H.getSerializable(state, "searchWrapper");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putSerializable(state, "searchWrapper", target.searchWrapper);
    }
}
