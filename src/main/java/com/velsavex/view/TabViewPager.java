/*
 * ViewPager whose swiping can be switched off. While pagingEnabled is false, touch interception
 * and handling return false without reaching ViewPager, and setCurrentItem jumps without
 * animation. The field starts false, so paging is off until setPagingEnabled(true) is called.
 */
package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabViewPager extends ViewPager {

    private boolean pagingEnabled;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so with paging off ViewPager never sees the event and children
        // handle the touches.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // The same flag also chooses between a smooth-scrolled page change and an instant jump.
        if (pagingEnabled) {
            super.setCurrentItem(item, true);
        } else {
            super.setCurrentItem(item, false);
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }


}
