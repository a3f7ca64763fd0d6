/*
 * Icepick bundler that saves a LinkedHashMap into a Bundle inside the serializable Wrapper and
 * unwraps it on restore.
 */
package com.velsavex.model.bundler;

import android.os.Bundle;

import icepick.Bundler;

import java.util.LinkedHashMap;

public class LinkedHashMapBundler implements Bundler<LinkedHashMap> {

    @Override
    public LinkedHashMap get(String s, Bundle bundle) {
        // Only values stored by put can be read back here.
        return ((Wrapper<LinkedHashMap>) bundle.getSerializable(s)).get();
    }

    @Override
    public void put(String s, LinkedHashMap linkedHashMap, Bundle bundle) {
        bundle.putSerializable(s, new Wrapper<LinkedHashMap>(linkedHashMap));
    }
}
