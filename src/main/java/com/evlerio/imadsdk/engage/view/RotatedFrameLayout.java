/*
 * Measures its child with the width and height specs exchanged and turns itself 90 degrees about
 * its center; EngageChromeClient passes the screen size through setSize for use before the first
 * layout.
 */
package com.evlerio.imadsdk.engage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * This {@link FrameLayout} is used to adjust measure its child as if it is rotated by 90 degrees.
 */
public class RotatedFrameLayout extends FrameLayout {

    private Rect size;

    public RotatedFrameLayout(Context context) {
        super(context);
    }

    public RotatedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Before the first layout both sizes are 0, so size supplies swapped values: a 1080x1920
        // Rect gives width 1920 and height 1080, translations of -420 and 420, and layout params
        // 1080 wide, 1920 tall.
        int width = getWidth();
        int height = getHeight();
        //Flip width and height if needed
        if (size != null && width == 0 && height == 0) {
            width = size.height();
            height = size.width();
        }
        setRotation(90);
        setTranslationX((height - width) / 2);
        setTranslationY((width - height) / 2);
        ViewGroup.LayoutParams il = getLayoutParams();
        il.height = width;
        il.width = height;
        requestLayout();
    }

    public void setSize(Rect size) {
        this.size = size;
    }
}
