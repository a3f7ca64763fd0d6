/*
 * Text badge that draws as a small square dot when empty and as a circle or pill around non-empty
 * text. The text is centred and the padding is tight. Measuring and background rules match
 * BadgeTextSwitcher but read the view's own text. Setting a colour rebuilds the rounded background
 * instead of a plain fill.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.velsavex.R;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;

public class BadgeView extends AppCompatTextView {

    private int badgeSize;
    private int badgeColor;
    private Drawable badgeBackground;

    public BadgeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        try {
            // Index 0 of the BadgeView styleable gives the colour, defaulting to the
            // banquet_full_color resource.
            badgeColor = ta.getColor(
                    0,
                    getResources().getColor(R.color.banquet_full_color)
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

        // Padding is 1 dp above and below and item_spaces_small at the sides, so the badge hugs
        // the text vertically.
        int paddingTopBottom = ListUtils.dpToPx(1.0F);
        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.item_spaces_small);
        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false); // remove extra font padding
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextUtils.isEmpty(getText())) {
            setMeasuredDimension(badgeSize, badgeSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The width becomes at least the height, so a single digit yields a circle and longer
            // text a pill.
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once, on the first size change while text is present, because only this line
        // assigns badgeBackground. The radius is h / 2 using integer division.
        if (!TextUtils.isEmpty(getText()) && badgeBackground == null) {
            badgeBackground = PriceFormatter.createRoundedBackground(
                    badgeColor,
                    Float.valueOf(h / 2),
                    null,
                    null
            );
            setBadgeBackground(badgeBackground);
        }
    }

    /**
     * Recolours the badge and keeps its rounded shape (a circle or pill once it has a height).
     */
    @Override
    public void setBackgroundColor(int color) {
        // Also stores badgeColor, so a background built later by onSizeChanged keeps this colour.
        // Before layout, the corner_radius dimension is used as the radius.
        badgeColor = color;
        float radius = getHeight() > 0 ? getHeight() / 2f : getResources().getDimension(R.dimen.corner_radius);
        setBadgeBackground(PriceFormatter.createRoundedBackground(color, radius, null, null));
    }

    public void setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * requestLayout makes onMeasure choose again between the dot size and the text size.
     */
    public void setBadgeText(String text) {
        setText(text);
        requestLayout();
    }
}
