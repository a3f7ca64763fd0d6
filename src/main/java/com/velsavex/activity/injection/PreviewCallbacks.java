package com.velsavex.activity.injection;

/**
 * Marks a screen that previews a selection before it is confirmed.
 */
public interface PreviewCallbacks {
}
