// Stand-in for daimajia SwipeLayout (com.daimajia.swipe, not served): the last child is the surface, dragged left to uncover the first child at the right edge; listeners hear it open and close.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No custom attributes are read here, so the surface only ever drags left to show the first
     * child at the right edge; the library's SwipeLayout reads attributes such as drag edge and
     * show mode.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void close() {
        settle(false);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            // The bottom view sits at the right edge, under the surface.
            View bottomView = getChildAt(0);
            int width = bottomView.getMeasuredWidth();
            bottomView.layout(getWidth() - getPaddingRight() - width, bottomView.getTop(), getWidth() - getPaddingRight(), bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(ev.getX() - downX) <= touchSlop) {
                        return true;
                    }
                    startDrag(ev.getX());
                }
                float offset = Math.max(-getDragDistance(), Math.min(0, startOffset + ev.getX() - downX));
                surface.setTranslationX(offset);
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    l.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                        // Velocities are always passed as 0 here, whereas the library passes the
                        // release velocity measured by its drag helper.
                        l.onHandRelease(this, 0f, 0f);
                    }
                    settle(-surface.getTranslationX() > getDragDistance() / 2f);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float x) {
        dragging = true;
        downX = x;
        View surface = getSurfaceView();
        startOffset = surface == null ? 0 : surface.getTranslationX();
        getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            if (open) {
                l.onStartClose(this);
            } else {
                l.onStartOpen(this);
            }
        }
    }

    private void settle(boolean toOpen) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // The surface jumps straight to its open or closed position, while the library slides it
        // there with an animation.
        surface.setTranslationX(toOpen ? -getDragDistance() : 0);
        boolean changed = open != toOpen;
        open = toOpen;
        if (changed) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (toOpen) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }
}
