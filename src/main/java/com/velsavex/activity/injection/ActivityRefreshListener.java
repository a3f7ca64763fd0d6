package com.velsavex.activity.injection;

/**
 * Marks a screen that builds its content from the launching intent and the injected services.
 */
public interface ActivityRefreshListener {
}
