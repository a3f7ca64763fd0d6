/*
 * An AppBarLayout behavior that keeps the default nested-scroll handling through the superclass
 * calls. After each call, it ends a fling-driven scroll once the app bar is fully expanded or
 * fully collapsed.
 */
package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class AppBarLayoutBehavior extends com.google.android.material.appbar.AppBarLayout.Behavior {

    public AppBarLayoutBehavior() {
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, com.google.android.material.appbar.AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // After the scroll, the vertical distance the scroll left unconsumed is checked.
        stopScrollAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, com.google.android.material.appbar.AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Before the scroll, the requested vertical delta is checked.
        stopScrollAtEdge(dy, child, target, type);
    }

    /**
     * Only non-touch scrolls are stopped; touch drags pass through. An offset of 0 is fully
     * expanded and -getTotalScrollRange() is fully collapsed. With a range of 200, an offset of
     * -200 with dxy 30 stops the fling, while an offset of -100 leaves it running.
     */
    private void stopScrollAtEdge(int dxy, com.google.android.material.appbar.AppBarLayout abl, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            if ((dxy < 0 && offset == 0) || (dxy > 0 && offset == -abl.getTotalScrollRange()))
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

}
