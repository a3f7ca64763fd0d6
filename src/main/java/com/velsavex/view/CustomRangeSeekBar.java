/*
 * A touch view over stepCount evenly spaced steps with two thumbs, keeping minStep ≤ maxStep. A
 * touch picks the nearer thumb, and moving then snaps that thumb to the nearest step. The listener
 * hears about each change of either end. setStepCount resets the range to the full bar, so call it
 * before setSelectedRange.
 */
package com.velsavex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velsavex.R;

/**
 * A bar of equal steps with two thumbs that pick a range (min step to max step); dragging a thumb
 * snaps it to the nearest step.
 */
public class CustomRangeSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * At least 2, since stepX divides by stepCount − 1.
     */
    private int stepCount = 2;
    private int minStep = 0;
    private int maxStep = 1;
    private boolean draggingMin;
    private OnRangeChangeListener onRangeChangeListener;

    public CustomRangeSeekBar(Context context) {
        this(context, null);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        int accent = ContextCompat.getColor(context, R.color.colorAccent);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.grey_light));
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(accent);
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(accent);
    }

    /**
     * The number of steps (at least 2); the range is reset to all of them.
     */
    public void setStepCount(int stepCount) {
        // Values below 2 become 2.
        this.stepCount = Math.max(stepCount, 2);
        this.minStep = 0;
        this.maxStep = this.stepCount - 1;
        invalidate();
    }

    public void setSelectedRange(int min, int max) {
        // Ends given in either order are sorted, then clamped to the current steps, for example
        // (5, 1) with 4 steps gives 1 to 3.
        minStep = clamp(Math.min(min, max));
        maxStep = clamp(Math.max(min, max));
        invalidate();
    }

    public int getSelectedMin() {
        return minStep;
    }

    public int getSelectedMax() {
        return maxStep;
    }

    public void setOnRangeChangeListener(OnRangeChangeListener onRangeChangeListener) {
        this.onRangeChangeListener = onRangeChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32dp plus the padding, unless the parent's spec forces a size.
        int height = Math.round(32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = 8 * density;
        canvas.drawLine(stepX(0), y, stepX(stepCount - 1), y, trackPaint);
        canvas.drawLine(stepX(minStep), y, stepX(maxStep), y, rangePaint);
        canvas.drawCircle(stepX(minStep), y, radius, thumbPaint);
        canvas.drawCircle(stepX(maxStep), y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets the touch go on to other views.
            return false;
        }
        int step = nearestStep(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the nearer thumb; on a tie it picks min only if the touch is left of it.
                // With both thumbs on step 2, a touch at 1 moves min and a touch at 3 moves max.
                draggingMin = Math.abs(step - minStep) < Math.abs(step - maxStep)
                        || (Math.abs(step - minStep) == Math.abs(step - maxStep) && step < minStep);
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                int oldMin = minStep;
                int oldMax = maxStep;
                if (draggingMin) {
                    // A thumb can't pass the other one; dragging min past max stops it on max's
                    // step.
                    minStep = Math.min(step, maxStep);
                } else {
                    maxStep = Math.max(step, minStep);
                }
                // The listener fires only when an end actually moved, not on every move event.
                if (oldMin != minStep || oldMax != maxStep) {
                    invalidate();
                    if (onRangeChangeListener != null) {
                        onRangeChangeListener.onRangeChanged(this, minStep, maxStep);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Reports the tap as a click, for accessibility services.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float stepX(int step) {
        // The 10dp inset leaves room for the 8dp thumb radius at both ends.
        float start = getPaddingLeft() + 10 * density;
        float end = getWidth() - getPaddingRight() - 10 * density;
        // With start 20, end 220 and 5 steps, step 2 sits at 20 + 200·2/4 = 120.
        return start + (end - start) * step / (stepCount - 1);
    }

    private int nearestStep(float x) {
        float start = stepX(0);
        float end = stepX(stepCount - 1);
        // Before layout the width is 0 and end ≤ start, so every touch maps to step 0.
        if (end <= start) {
            return 0;
        }
        // Same numbers as stepX: x 170 gives (150/200)·4 = 3.
        return clamp(Math.round((x - start) / (end - start) * (stepCount - 1)));
    }

    private int clamp(int step) {
        return Math.max(0, Math.min(step, stepCount - 1));
    }

    public interface OnRangeChangeListener {
        void onRangeChanged(CustomRangeSeekBar bar, int min, int max);
    }
}
