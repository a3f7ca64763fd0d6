/*
 * Draws a row of starMax icons as a rating bar: first a full row in the unselected colour, then
 * selected-colour icons clipped at the pixel position touchX. Both drawing and rating come from
 * touchX. setRating and onSizeChanged derive it from rating, touches set it directly, and each
 * draw recomputes rating from it in whole steps of stepSize. onMeasure sets starSize, which the
 * drawing and rating arithmetic divide by, so they rely on a measure having run. Touch changes are
 * reported to OnRatingListener.
 */
package com.velsavex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.velsavex.R;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import com.mikepenz.iconics.IconicsDrawable;

import java.math.BigDecimal;

public class RatingBarView extends View {

    private Paint paint;
    private Context context;

    /**
     * layoutMode 0 fits the stars to the width and 1 fits them to the height; iconMode is applied
     * as icon padding in dp.
     */
    private int viewWidth, viewHeight, layoutWidth, starSize, layoutMode = 0, iconMode = 0, selectedColor, unselectedColor;
    private int starMax = 5;
    private float stepSize = 0.5f, rating = 0, stepPixels = 0, touchX = 0;
    private boolean touchEnabled = false;
    private String svgName;
    private OnRatingListener onRatingListener;


    public RatingBarView(Context context) {
        super(context);
        this.context = context;
        loadAttributes(context, null);
        initPaint();
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(context, attrs);
        initPaint();
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(context, attrs);
        initPaint();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The indexes are positions in the RatingBarView styleable. With null attrs every value
        // takes its default, and a missing icon name falls back to the full star glyph.
        TypedArray a = context.obtainStyledAttributes(attrs, com.velsavex.R.styleable.RatingBarView);
        try {
            starMax = a.getInt(5, 5);
            stepSize = a.getFloat(8, 0.5f);
            layoutMode = a.getInt(0, 0);
            rating = a.getFloat(6, 0);
            unselectedColor = a.getColor(3, getResources().getColor(R.color.grey));
            selectedColor = a.getColor(4, getResources().getColor(R.color.colorAccent));
            iconMode = a.getInt(7, 0);
            touchEnabled = a.getBoolean(1, false);
            svgName = a.getString(2);
            if (svgName == null)
                svgName = SvgFont.Icon.svg_star_full.getName();

        } finally {
            a.recycle();
        }

    }

    private void drawEmptyStars(Canvas canvas) {
        // On each draw a 40 dp icon is rendered to a bitmap and scaled into each starSize square,
        // left to right from x = 0.
        IconicsDrawable iconDrawable = new IconicsDrawable(context);
        iconDrawable.color(unselectedColor);
        iconDrawable.sizeDp(40);
        iconDrawable.icon(svgName);
        iconDrawable.paddingDp(iconMode);

        Bitmap bitmap = iconDrawable.toBitmap();

        for (int i = 0; i < starMax; i++) {
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(i * starSize, 0, (i + 1) * starSize, starSize);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }

    }

    private void drawFilledStars(Canvas canvas) {
        IconicsDrawable iconDrawable = new IconicsDrawable(context);
        iconDrawable.color(selectedColor);
        iconDrawable.sizeDp(40);
        iconDrawable.icon(svgName);
        iconDrawable.paddingDp(iconMode);

        Bitmap bitmap = iconDrawable.toBitmap();
        // For example, starSize 100 and stepSize 0.5 give stepPixels 50, and touchX 275 then gives
        // 5 whole steps, a 250 px filled width and rating 2.5. The loop runs i = 0, 1, 2: stars 0
        // and 1 are drawn whole, and star 2, which contains touchX, gets fractionPixel 250 - 200 =
        // 50, so the left half of the bitmap fills x 200 to 250.
        stepPixels = stepSize * starSize;
        int ratingSteps = (int) (touchX / stepPixels);
        rating = touchedRating();
        for (int i = 0; i < ratingSteps * stepPixels / starSize; i++) {
            int leftLimit = i * starSize;
            int rightLimit = (i + 1) * starSize;
            Rect src, dst;
            int fractionPixel = (int) (ratingSteps * stepPixels - i * starSize);
            if (touchX > leftLimit && touchX < rightLimit) {
                src = new Rect(0, 0, fractionPixel * bitmap.getWidth() / starSize, bitmap.getHeight());
                dst = new Rect(leftLimit, 0, leftLimit + fractionPixel, starSize);
                canvas.drawBitmap(bitmap, src, dst, paint);
            } else if (ratingSteps * stepPixels / starSize < i+1) {
                src = new Rect(0, 0, fractionPixel * bitmap.getWidth() / starSize, bitmap.getHeight());
                dst = new Rect(leftLimit, 0, leftLimit + fractionPixel, starSize);
                canvas.drawBitmap(bitmap, src, dst, paint);
            } else {
                // Stars lying wholly inside the filled width are drawn uncropped.
                src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dst = new Rect(leftLimit, 0, rightLimit, starSize);
                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        }

    }


    /**
     * The rating at touchX in whole steps. touchX can exceed the width by half a step, so the
     * rating is clamped to starMax.
     */
    private float touchedRating() {
        return Math.min(starMax, roundTo((double) (int) (touchX / (stepSize * starSize)) * stepSize, 2));
    }

    public OnRatingListener getOnRatingListener() {
        return onRatingListener;
    }

    public float getRating() {
        return rating;
    }

    public int getStarMax() {
        return starMax;
    }

    public float getStepSize() {
        return stepSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawEmptyStars(canvas);
        drawFilledStars(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getDefaultSize(getMeasuredWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getMeasuredHeight(), heightMeasureSpec);

        // In mode 0, a 500 px width with 5 stars gives 100 px stars and a 100 px height. In mode
        // 1, a 100 px height gives a 500 px width. Any other mode keeps super's measured size and
        // leaves starSize unchanged.
        if (layoutMode == 0) {
            starSize = viewWidth / starMax;
            setMeasuredDimension(viewWidth, starSize);
        } else if (layoutMode == 1) {
            starSize = viewHeight;
            setMeasuredDimension(viewHeight * starMax, viewHeight);
        }
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        viewWidth = xNew;
        viewHeight = yNew;
        // Places touchX so the stored rating fills the same share of the new width; for example,
        // rating 3 at width 500 with 5 stars gives 300.
        touchX = rating * viewWidth / starMax;
        layoutWidth = xNew;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            int eventAction = event.getAction();

            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    // Adding half a step rounds the step count to the nearest step instead of
                    // down: x 230 with stepPixels 50 becomes 255, which is 5 steps and rating 2.5.
                    // stepPixels is 0 until the first draw.
                    touchX = event.getX() + stepPixels / 2;
                    invalidate();
                    // Requires a listener when touch is enabled. The rating is worked out from the
                    // new touchX as the draw does, so the listener gets this touch's rating.
                    rating = touchedRating();
                    onRatingListener.onRatingChanged(getRating());
                    // Returning true on down keeps the following move events coming to this view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Clamps x to 0 through viewWidth before adding the half step, so dragging
                    // past the left end gives 0 and past the right end gives starMax.
                    if (event.getX() >= 0 && event.getX() <= viewWidth)
                        touchX = event.getX() + stepPixels / 2;
                    else if (event.getX() < 0)
                        touchX = stepPixels / 2;
                    else if (event.getX() > viewWidth)
                        touchX = viewWidth + stepPixels / 2;

                    invalidate();
                    rating = touchedRating();
                    onRatingListener.onRatingChanged(getRating());
            }
        }
        // Moves and every other action are also passed on to the base View.
        return super.onTouchEvent(event);
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /**
     * layoutWidth is 0 before the first size change, which leaves touchX at 0 until onSizeChanged
     * recomputes it from rating. The next draw floors rating to whole steps; for example, 3.7 at
     * width 500 gives touchX 370 and then rating 3.5.
     */
    public void setRating(float rating) {
        this.rating = rating;
        touchX = layoutWidth * rating / starMax;
        invalidate();
    }

    /**
     * Only redraws; starSize is recomputed at the next measure.
     */
    public void setStarMax(int starMax) {
        this.starMax = starMax;
        invalidate();
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
        invalidate();
    }

    public interface OnRatingListener {
        void onRatingChanged(float rating);
    }

    /**
     * Converting through Double.toString rounds the decimal text rather than the binary expansion.
     * Dividing by 1 at the given scale with HALF_UP then rounds to that many decimal places; for
     * example, 2.4999999 with 2 places gives 2.5.
     */
    public static float roundTo(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal bd = new BigDecimal(Double.toString(value));
        BigDecimal bdStep = new BigDecimal("1");

        bd = bd.divide(bdStep, places, BigDecimal.ROUND_HALF_UP);
        return (float) bd.doubleValue();
    }

    /**
     * This single anti-aliased paint is used for every bitmap draw.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }
}
