/*
 * Hosts a full-screen creative in a FrameLayout whose top-right corner holds a 50 dp clickable
 * region with a 30 dp drawn close mark centred inside it. The constructor adds the region first,
 * and the overridden addView lifts it above each later child, so content added afterwards cannot
 * cover it. A tap in the region calls the OnCloseListener if one is set. setCloseVisible only
 * changes the mark, never the region.
 */
package com.elmefen.mraid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame for a full-screen creative with a close control in the top right corner. The 50 dp tap
 * area stays in place even while the close mark is hidden (the creative then draws its own), so
 * the ad can always be closed.
 */
public class MRAIDCloseableLayout extends FrameLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private final CloseMark closeMark;
    private final FrameLayout closeRegion;
    private OnCloseListener onCloseListener;

    public MRAIDCloseableLayout(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are converted from dp to pixels: at density 2.0 the region is 100 px and the mark
        // 60 px, and the int cast drops any fraction.
        int regionSize = (int) (50 * density);
        int markSize = (int) (30 * density);

        closeRegion = new FrameLayout(context);
        closeRegion.setClickable(true);
        closeRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        closeMark = new CloseMark(context);
        closeRegion.addView(closeMark, new LayoutParams(markSize, markSize, Gravity.CENTER));
        // Calls the parent's addView directly, bypassing the override below, because the region is
        // the only child at this point.
        super.addView(closeRegion, -1, new LayoutParams(regionSize, regionSize, Gravity.TOP | Gravity.END));
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setCloseVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the mark's slot and leaves the region's click handling
        // untouched, which is what keeps a custom-close creative closable.
        closeMark.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Keeps the close region above every view added later.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The null check covers any addView call made before the constructor has assigned
        // closeRegion, and adding the region itself needs no lift.
        if (closeRegion != null && child != closeRegion) {
            closeRegion.bringToFront();
        }
    }

    private static final class CloseMark extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CloseMark(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(200, 0, 0, 0));
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(Math.max(2, w / 10));
            canvas.drawLine(w * 0.3f, h * 0.3f, w * 0.7f, h * 0.7f, paint);
            canvas.drawLine(w * 0.7f, h * 0.3f, w * 0.3f, h * 0.7f, paint);
        }
    }
}
