/*
 * Seek bar that tells a tap on its thumb apart from a drag. A DOWN inside the thumb bounds is
 * consumed and its x remembered; a MOVE beyond the system touch slop hands the gesture back to the
 * normal seek bar, while an UP that comes first fires ThumbClickListener without seeking. Touches
 * that start outside the thumb go straight to AppCompatSeekBar.
 */
package com.velsavex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekbarWithThumbTouch extends AppCompatSeekBar {

    /**
     * Optional; onTouchEvent checks it for null before calling it.
     */
    private ThumbClickListener thumbClickListener;
    private int touchSlop = 0;
    private float downX = 0;
    private boolean thumbPressed = false;
    
    public SeekbarWithThumbTouch(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public SeekbarWithThumbTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public SeekbarWithThumbTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        // The system touch slop in pixels, already scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable d = this.getThumb();
                if (d != null) {
                    Rect hitRect = d.getBounds();
                    RectF rectf = new RectF(hitRect);
                    // Thumb bounds are relative to the track, so shifting them by left padding
                    // minus thumb offset and by top padding puts them in view coordinates; bounds
                    // 0..40 with padding 20 and offset 10 become 10..50.
                    rectf.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                    thumbPressed = rectf.contains(event.getX(), event.getY());
                    if (thumbPressed) {
                        downX = event.getX();
                        // Returning true without calling super keeps the DOWN from seeking and
                        // keeps later events coming to this view.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!thumbPressed) {
                    // NOP
                } else {
                    float delta = Math.abs(downX - event.getX());
                    // With slop 8 and downX 100, a move to 110 gives delta 10 and becomes a drag;
                    // super then gets this MOVE without ever having seen the DOWN.
                    if (delta > touchSlop) {
                        downX = 0;
                        thumbPressed = false;
                        return super.onTouchEvent(event);
                    } else {
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // An UP with thumbPressed still true means the finger never moved past the slop,
                // so it counts as a thumb tap.
                if (thumbPressed) {
                    if (thumbClickListener != null) {
                        thumbClickListener.onThumbClicked();
                    }
                    thumbPressed = false;
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Replaces any earlier listener; passing null turns off the tap callback.
     */
    public void setmOnThumbClickedListener(ThumbClickListener listener) {
        thumbClickListener = listener;
    }

    public interface ThumbClickListener {
        void onThumbClicked();
    }
}
