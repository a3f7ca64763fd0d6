/*
 * Clips a FrameLayout's children to a rectangle with rounded corners. The constructors chain into
 * the three-argument one, which turns on all four corner flags, sets a default radius, reads a
 * radius attribute and switches to a software layer. Each dispatchDraw builds a fresh path from
 * the flags and the radius, clips the canvas to it, draws the children, then restores the canvas.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.velsavex.R;

public class RoundedCornerLayout extends FrameLayout {

    /**
     * The corner flags are only ever set to true in the constructor, so every corner is rounded,
     * and dispatchDraw reads them when filling the radius pairs.
     */
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;
    private float radius;

    public RoundedCornerLayout(Context context) {
        this(context, null);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        roundTopLeft = true;
        roundTopRight = true;
        roundBottomLeft = true;
        roundBottomRight = true;
        // This default is in dp: setupAttributes converts it with the display metrics, so at a
        // density of 2.0 the fallback becomes 20 px.
        radius = 10;

        setupAttributes(attrs);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void setupAttributes(AttributeSet attrs) {
        // Obtain a typed array of attributes
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout, 0, 0);

        // Extract custom attributes into member variables
        Resources r = getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        try {
            // Index 0 is the first attribute of the styleable. getDimension returns pixels and
            // falls back to the converted default only when the attribute is absent.
            radius = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, displayMetrics));
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int save = canvas.save();
        // Create a path in the shape of a rounded rectangle
        Path path = new Path();
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // These are x and y radius pairs in the order addRoundRect reads them: top-left,
        // top-right, bottom-right, bottom-left. A pair left at 0 gives a square corner.
        float[] corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        if (roundTopLeft) {
            corners[0] = radius;
            corners[1] = radius;
        }
        if (roundTopRight) {
            corners[2] = radius;
            corners[3] = radius;
        }
        if (roundBottomRight) {
            corners[4] = radius;
            corners[5] = radius;
        }
        if (roundBottomLeft) {
            corners[6] = radius;
            corners[7] = radius;
        }

        path.addRoundRect(rect, corners, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.clipPath(path);

        super.dispatchDraw(canvas);

        // Restoring to the saved count drops the clip, so later drawing is not confined to the
        // rounded shape.
        canvas.restoreToCount(save);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The value is taken as pixels with no dp conversion, unlike the constructor default, and
     * invalidate makes the next dispatchDraw use it.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
