package com.velsavex.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around the rows of a list or grid, in px: either an even grid spacing over a number of
 * columns, or fixed left/top/right/bottom offsets on every row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    private final Rect offsets;

    /**
     * Grid spacing: every column keeps the same width, with the spacing on the outer edges too
     * when includeEdge is set.
     */
    public SpaceItemDecoration(int spacing, int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = Math.max(spanCount, 1);
        this.includeEdge = includeEdge;
        this.offsets = null;
    }

    /**
     * The same offsets on every row; includeFirst false leaves the first row without its top
     * offset.
     */
    public SpaceItemDecoration(int left, int top, int right, int bottom, boolean includeFirst) {
        this.spacing = 0;
        this.spanCount = 1;
        this.includeEdge = includeFirst;
        this.offsets = new Rect(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (offsets != null) {
            outRect.set(offsets);
            if (position == 0 && !includeEdge) {
                outRect.top = 0;
            }
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
