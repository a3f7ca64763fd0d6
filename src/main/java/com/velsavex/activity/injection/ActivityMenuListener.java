package com.velsavex.activity.injection;

/**
 * A menu screen that is told when its basket changes.
 */
public interface ActivityMenuListener {

    void onMenuUpdated();
}
