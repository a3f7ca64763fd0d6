/*
 * Image view forced square by passing one dimension's measure spec for both width and height. XML
 * attributes from the SquareLayout styleable choose which side is copied, and readAttributes runs
 * from every constructor that has attributes. Setting both flags is rejected when the view is
 * built.
 */
package com.velsavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velsavex.R;

public class SquareImageView extends ImageView {

    /**
     * These initial values only hold for the context-only constructor, which skips readAttributes;
     * the other constructors overwrite both.
     */
    boolean matchWidth = true;
    boolean matchHeight = false;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        try {
            // Indices 1 and 0 are positions in R.styleable.SquareLayout and both default to
            // false. With neither set, the final branch of onMeasure uses the width.
            matchWidth = attributes.getBoolean(1, false);
            matchHeight = attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }

        // Both flags true throws during inflation, so a layout cannot ask for both sides.
        if (matchWidth && matchHeight) {
            throw new IllegalStateException("Only can fit one size of width or height");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (matchWidth) {
            // The width spec is used for both sides, so an exact 300px width yields a 300 by 300
            // view.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else if (matchHeight) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            // With neither flag set, the width is used, the same as matchWidth.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
