/*
 * Replaces the spanned text with a label of its own width: a rounded rectangle in the background
 * colour, then the text in its colour, inset by the corner radius. getSize and draw compute the
 * width the same way, so the space reserved matches what is painted.
 */
package com.velsavex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Shows the spanned text (a counter name) as a label: the text in its colour on a rounded
 * background.
 */
public class CounterNameSpan extends ReplacementSpan {

    @ColorInt
    private final int backgroundColor;
    @ColorInt
    private final int textColor;
    private final float cornerRadius;

    public CounterNameSpan(@ColorInt int backgroundColor, @ColorInt int textColor, float cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text width plus the radius on each side: text 40px wide with radius 6 gives 52.
        return Math.round(paint.measureText(text, start, end) + 2 * cornerRadius);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the line, so its colour is restored at the end.
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * cornerRadius;
        paint.setColor(backgroundColor);
        // The background fills the full line height, from top to bottom.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        // Drawn on the line's baseline, shifted right by the radius so it sits inside the rounded
        // ends.
        canvas.drawText(text, start, end, x + cornerRadius, y, paint);
        paint.setColor(oldColor);
    }
}
