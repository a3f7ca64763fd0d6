/*
 * Frame layout forced square by measuring itself and its children with one dimension's spec for
 * both sides. Every constructor reads the SquareLayout attributes, including the context-only one
 * with null attrs, so the field initial values are always overwritten. Setting both flags throws
 * when the view is built.
 */
package com.velsavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velsavex.R;

public class SquareLayout extends FrameLayout {

    boolean matchWidth = true;
    boolean matchHeight = false;

    public SquareLayout(Context context) {
        super(context);
        // Passing null attrs still goes through readAttributes, so the attribute defaults replace
        // the field initial values.
        readAttributes(context, null);
    }

    public SquareLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        try {
            matchWidth = attributes.getBoolean(1, false);
            matchHeight= attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }

        // Both flags true throws during inflation, so only one side can be chosen.
        if (matchWidth && matchHeight) {
            throw new IllegalStateException("Only can fit one size of width or height");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (matchWidth) {
            // FrameLayout measures its children against the specs passed here, so the children
            // also see the width as their height limit.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else if (matchHeight) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            // With neither flag set, the width is used, the same as matchWidth.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
