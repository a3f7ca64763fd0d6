/*
 * Custom view that draws a row or column of repeated triangles. Every constructor calls
 * readAttributes, which sets the direction, orientation, colour, apex angle, line style, line
 * width and base-line option from XML. onMeasure derives the triangle base width from the measured
 * cross size and the angle, then rebuilds the path list that onDraw paints with one shared Paint.
 * Setters that change geometry call requestLayout so that onMeasure rebuilds the paths, while
 * setters that change only the paint just invalidate.
 */
package com.velsavex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.velsavex.R;

import java.util.ArrayList;
import java.util.List;

public class TriangleImageView extends View {

    public static enum Direction {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM;
    }

    public static enum Orientation {
        HORIZONTAL,
        VERTICAL;
    }

    /**
     * The integer from the direction attribute indexes this array, so 0 is LEFT, 1 TOP, 2 RIGHT
     * and 3 BOTTOM.
     */
    private static final Direction[] DIRECTIONS = { Direction.LEFT, Direction.TOP,
            Direction.RIGHT, Direction.BOTTOM };

    /**
     * The orientation attribute indexes this array: 0 is HORIZONTAL and 1 is VERTICAL.
     */
    private static final Orientation[] ORIENTATIONS = { Orientation.HORIZONTAL,
            Orientation.VERTICAL };

    private Orientation orientation;

    /**
     * The line style attribute indexes this array, and its default of 0 selects FILL.
     */
    private static final Style[] LINE_STYLES = { Style.FILL, Style.STROKE, Style.FILL_AND_STROKE };

    private Direction direction;
    private boolean drawBaseLine;
    /**
     * Apex angle of each triangle in degrees, 60 unless set in XML.
     */
    private int angle;
    private Paint paint;
    /**
     * Base width of one triangle and also the step between triangles; computed in onMeasure.
     */
    private int spacing;
    private int color;
    private List<Path> paths;
    private Style lineStyle;
    private float lineWidth;
    private boolean centered;


    public TriangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Created before any attribute is read, because setColor below writes to this paint.
        paint = new Paint();
        paths = new ArrayList<>();
        direction = Direction.TOP;
        orientation = Orientation.HORIZONTAL;

        color = getContext().getResources().getColor(R.color.colorPrimary);
        centered = false;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleImageView);
        try {
            // -1 marks an absent attribute, which keeps the TOP default set above.
            int direction = a.getInt(2, -1);
            if (direction >= 0) {
                setDirection(DIRECTIONS[direction]);
            }

            int orientation = a.getInt(7, -1);
            if (orientation >= 0) {
                setOrientation(ORIENTATIONS[orientation]);
            }

            // Any positive value turns centring on; 0 or an absent attribute leaves it off.
            int centered = a.getInt(6, -1);
            if (centered > 0) {
                this.centered = true;
            }

            // Falls back to white when the attribute is missing.
            setColor(a.getColor(1, getResources().getColor(R.color.white)));

            angle = a.getInteger(0, 60);

            // The default stroke width is 1dp converted to pixels for the current screen density.
            lineWidth = a.getDimension(5, (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));

            lineStyle = LINE_STYLES[a.getInt(4, 0)];

            drawBaseLine = a.getBoolean(3, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }

        // The paint is configured after the try block so that width and style use the values just
        // read.
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStyle(lineStyle);
    }

    public TriangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriangleImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        readAttributes(context, attrs);
    }

    public TriangleImageView(Context context) {
        super(context);

        readAttributes(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cross size is the height for a horizontal row and the width for a vertical column.
        int size = (orientation == Orientation.HORIZONTAL ? getMeasuredHeight() : getMeasuredWidth());

        // This is the base of an isosceles triangle with height size and the given apex angle,
        // 2·size·tan(angle/2). For example, size 100 and angle 60 give 2·100·tan 30° ≈ 115.47,
        // which truncates to 115.
        spacing = (int)(2D * size * Math.tan(Math.toRadians(angle/2F)));


        // Passing 0 for width and height makes buildPaths use the measured size.
        buildPaths(direction, orientation, 0, 0);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        // The paths are built in onMeasure, so a new layout pass redraws them.
        requestLayout();
        invalidate();
    }

    public void setIsDrawBaseLine(boolean drawBaseLine) {
        this.drawBaseLine = drawBaseLine;
        requestLayout();
        invalidate();
    }

    public void setLineStyle(Style lineStyle) {
        this.lineStyle = lineStyle;
        paint.setStyle(lineStyle);
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        paint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        requestLayout();
        invalidate();
    }

    /**
     * Clears the path list and fills it again. A width or height of 0 or less falls back to the
     * measured size. If spacing is 0 or less, for example before the first measure, the list is
     * left empty.
     */
    public void buildPaths(Direction direction, Orientation orientation, int width, int height) {

        paths.clear();

        int ls = spacing;

        if (width <= 0 || height <= 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }

        if (ls <=0) {
            return;
        }

        if (orientation == Orientation.HORIZONTAL) {

            // With centring on, the row starts half the layout height before the left edge; for
            // example, a height of 40 starts at x = -20.
            int startingPoint = centered ? -getLayoutParams().height / 2 : 0;
            int step = ls;

            if (width >= 0) {
                // A triangle is placed every spacing pixels while its start is still inside the
                // width, so the last one may be clipped. For example, width 300 and spacing 115
                // give x = 0, 115 and 230.
                for (int x = startingPoint; x < width; x += step) {
                    Point point = new Point();
                    point.x = x;
                    point.y = 0;
                    Path p = createPath(point, spacing, height, direction);
                    paths.add(p);
                }
            }

        } else if (orientation == Orientation.VERTICAL) {
            // This mirrors the horizontal case along y, starting half the layout width before the
            // top edge when centred.
            int startingPoint = centered ? -getLayoutParams().width / 2 : 0;
            int step = ls;

            if (height >= 0) {
                for (int y = startingPoint; y < height; y += step) {
                    Point point = new Point();
                    point.x = 0;
                    point.y = y;
                    Path p = createPath(point, spacing, width, direction);
                    paths.add(p);
                }
            }

        }
    }

    /**
     * Builds one triangle whose base is spacing long and whose depth is size. All three points
     * start at first, and direction decides which way the apex points.
     */
    private Path createPath(Point first, int spacing, int size, Direction direction) {

        Point fPoint = new Point(first);
        Point sPoint = new Point(first);
        Point tPoint = new Point(first);

        if (direction == Direction.LEFT) {
            // For LEFT, the apex is at the near edge halfway along the base, and the base is the
            // vertical line at x + size.
            fPoint = new Point(first.x, first.y + spacing/2);
            sPoint = new Point(first.x + size, first.y);
            tPoint = new Point(first.x + size, first.y + spacing);
        } else if (direction == Direction.BOTTOM) {
            // For BOTTOM, the base runs along y from x to x + spacing, and the apex is at (x +
            // spacing/2, y + size).
            sPoint = new Point(first.x + spacing/2, first.y + size);
            tPoint = new Point(first.x + spacing, first.y);
        } else if (direction == Direction.RIGHT) {
            // For RIGHT, the base is vertical at x from y to y + spacing, and the apex is at (x +
            // size, y + spacing/2).
            sPoint = new Point(first.x, first.y + spacing);
            tPoint = new Point(first.x + size, first.y + spacing/2);
        } else if (direction == Direction.TOP) {
            // For TOP, the base lies at y + size, and the apex is at (x + spacing/2, y).
            fPoint = new Point(first.x, first.y + size);
            sPoint = new Point(first.x + spacing/2, first.y);
            tPoint = new Point(first.x + spacing, first.y + size);
        }

        Path path = new Path();
        path.moveTo(fPoint.x, fPoint.y);
        path.lineTo(sPoint.x, sPoint.y);
        path.lineTo(tPoint.x, tPoint.y);
        // Without close, a stroked triangle is missing its base side; a filled shape is filled
        // either way.
        if (drawBaseLine) {
            path.close();
        }

        return path;
    }

}
