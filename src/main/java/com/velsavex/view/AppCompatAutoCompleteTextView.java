/*
 * An autocomplete text view whose drop-down can stay open. setDropDownAlwaysVisible stores a flag
 * and, through reflection, switches the platform's hidden outside-touch handling. onKeyPreIme
 * reads that flag so that, while the popup is showing, Back hides the soft keyboard instead of
 * going to the superclass.
 */
package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Method;

public class AppCompatAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {

    private boolean dropDownAlwaysVisible;

    public AppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first Back down is tracked and consumed. A tracked, uncancelled Back up hides the
     * keyboard and returns that call's result without calling super. Repeated downs, cancelled ups
     * and a missing InputMethodManager fall through to super.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPopupShowing() && dropDownAlwaysVisible) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        // Starting tracking on the down event marks the later up event as tracked,
                        // which the isTracking check requires.
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.handleUpEvent(event);
                    }
                    if (event.isTracking() && !event.isCanceled()) {
                        InputMethodManager inputManager = (InputMethodManager) getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            return inputManager.
                                    hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void setDropDownAlwaysVisible(boolean dropDownAlwaysVisible) {
        // The flag is set before the reflection step, so onKeyPreIme uses it even if reflection
        // fails. super.setDropDownAlwaysVisible is not called here.
        this.dropDownAlwaysVisible = dropDownAlwaysVisible;
        try {
            // set whether the drop-down ignores touches outside of it via the hidden framework method
            final Method setForceIgnoreOutsideTouchMethod =
                    AutoCompleteTextView.class.getDeclaredMethod("setForceIgnoreOutsideTouch", boolean.class);
            setForceIgnoreOutsideTouchMethod.setAccessible(true);
            setForceIgnoreOutsideTouchMethod.invoke(this, dropDownAlwaysVisible);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
