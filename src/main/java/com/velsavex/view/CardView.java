/*
 * CardView that, when its autoRound flag is on, sets its corner radius to half its height so the
 * card gets round ends. On Lollipop and later this happens on every layout. On older levels the
 * style's radius is instead doubled once in the constructor.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velsavex.R;

public class CardView extends androidx.cardview.widget.CardView {

    private boolean autoRound;

    public CardView(@NonNull Context context) {
        this(context, null);
    }

    public CardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.cardview.R.attr.cardViewStyle);
    }

    public CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The flag is read from index 13 of the CardView styleable and stays false when no
        // attributes are given.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CardView, 0, 0);

            try {
                autoRound = ta.getBoolean(
                        13,
                        autoRound
                );
            } finally {
                ta.recycle();
            }
        }

        if (isAutoRound() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRadius(getRadius() * 2);
        }
    }

    public boolean isAutoRound() {
        return autoRound;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isAutoRound() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // half of the larger height gives fully rounded ends
            int actualHeight = getMeasuredHeight() > getHeight() ? getMeasuredHeight() : getHeight();
            setRadius(actualHeight / 2f);
        }
    }

    /**
     * Only stores the flag, which takes effect at the next layout on Lollipop and later. The
     * pre-Lollipop doubling does not run again.
     */
    public void setAutoRound(boolean autoRound) {
        this.autoRound = autoRound;
    }
}
