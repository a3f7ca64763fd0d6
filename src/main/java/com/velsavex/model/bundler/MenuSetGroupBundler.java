/*
 * Icepick bundler that saves and restores a MenuSetGroup as a plain serializable Bundle value
 * under the given key, with no wrapping, so get returns whatever object was stored.
 */
package com.velsavex.model.bundler;

import android.os.Bundle;

import com.velsavex.model.custom.MenuSetGroup;

import icepick.Bundler;

public class MenuSetGroupBundler implements Bundler<MenuSetGroup> {
    @Override
    public MenuSetGroup get(String s, Bundle bundle) {
        return (MenuSetGroup)bundle.getSerializable(s);
    }

    @Override
    public void put(String s, MenuSetGroup menuSetGroup, Bundle bundle) {
        bundle.putSerializable(s, menuSetGroup);
    }
}
