/*
 * Badge built on a TextSwitcher. When the current child's text is empty, it shrinks to a small
 * square dot; otherwise it grows to at least a square around the text. A rounded background in the
 * badge colour is set at construction. When a non-empty badge first gets a size, that background
 * is replaced by one whose radius is half the height.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.util.PriceFormatter;

public class BadgeTextSwitcher extends TextSwitcher {

    private int badgeSize;
    private int badgeColor;
    private Drawable badgeBackground;

    public BadgeTextSwitcher(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BadgeTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.BadgeTextSwitcher);
        try {
            badgeColor = ta.getColor(
              0,
              getResources().getColor(R.color.colorAccent)
            );
        }  finally {
            ta.recycle();
        }

        badgeSize = getResources().getDimensionPixelSize(R.dimen.icon_size_extra_small);
        setBadgeBackground(
          PriceFormatter.createRoundedBackground(
            badgeColor,
            getResources().getDimension(R.dimen.corner_radius),
            null,
            null
          )
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Relies on the current child being a TextView. With text, the second pass makes the width
        // the larger of measured width and height: 20×30 becomes 30×30, while 50×30 stays 50 wide.
        if (TextUtils.isEmpty(((TextView) getCurrentView()).getText())) {
            setMeasuredDimension(badgeSize, badgeSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only once, because only this line assigns badgeBackground, so later size changes
        // keep the first radius. h / 2 is integer division, so 31 gives 15.
        if (!TextUtils.isEmpty(((TextView) getCurrentView()).getText()) && badgeBackground == null) {
            badgeBackground = PriceFormatter.createRoundedBackground(
              badgeColor,
              Float.valueOf(h / 2),
              null,
              null
            );
            setBadgeBackground(badgeBackground);
        }
    }

    public void setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
    }
}
