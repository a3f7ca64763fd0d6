/*
 * Replaces the Material app bar's default CoordinatorLayout behavior with AppBarLayoutBehavior.
 */
package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The app bar whose fling stops at its edges (AppBarLayoutBehavior).
 */
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<com.google.android.material.appbar.AppBarLayout> getBehavior() {
        // CoordinatorLayout asks for this when the view's layout params carry no behavior; each
        // call makes a new instance.
        return new AppBarLayoutBehavior();
    }
}
