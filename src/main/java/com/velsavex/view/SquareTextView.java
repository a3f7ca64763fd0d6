/*
 * Text view squared to the larger of its natural width and height: it measures once normally, then
 * measures again with both sides fixed at that size. Text measuring 120 by 40 becomes 120 by 120.
 */
package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SquareTextView extends AppCompatTextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int dimension = Math.max(width, height);
        // EXACTLY specs force both sides to equal dimension on the second pass, even if that
        // exceeds what the parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY));
    }
}
