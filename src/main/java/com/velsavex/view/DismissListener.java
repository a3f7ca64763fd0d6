package com.velsavex.view;

/**
 * Called once a dialog or popup has been dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
