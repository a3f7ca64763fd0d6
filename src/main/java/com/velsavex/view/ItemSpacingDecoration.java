package com.velsavex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Even spacing between the rows (and the columns of a grid), optionally around the outer edges,
 * with optional dividers drawn in the gap below chosen rows. Some row layouts can get their own
 * offsets instead.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final Context context;

    private int spacing;

    private boolean includeLeftEdge;
    private boolean includeTopEdge;
    private boolean includeRightEdge;
    private boolean includeBottomEdge;

    private boolean includeFirst;
    private boolean includeLast;

    /**
     * Offsets (left, top, right, bottom in px) of the row layouts that have their own.
     */
    private final SparseArray<int[]> layoutSpacings = new SparseArray<>();

    private Drawable divider;
    private int dividerHeight = -1;
    private boolean showDivider;
    private Set<Integer> dividerViewTypes;
    private boolean drawOver;

    public ItemSpacingDecoration(Context context) {
        this.context = context;
    }

    /**
     * The gap between rows, in dp.
     */
    public void setSpacing(float spacingDp) {
        this.spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Spacing on all four outer edges as well.
     */
    public void setIncludeEdge(boolean includeEdge) {
        includeLeftEdge = includeEdge;
        includeTopEdge = includeEdge;
        includeRightEdge = includeEdge;
        includeBottomEdge = includeEdge;
    }

    public void setIncludeLeftEdge(boolean includeLeftEdge) {
        this.includeLeftEdge = includeLeftEdge;
    }

    public void setIncludeTopEdge(boolean includeTopEdge) {
        this.includeTopEdge = includeTopEdge;
    }

    public void setIncludeBottomEdge(boolean includeBottomEdge) {
        this.includeBottomEdge = includeBottomEdge;
    }

    /**
     * Whether the first row of the list also gets its layout's own offsets.
     */
    public void setIncludeFirst(boolean includeFirst) {
        this.includeFirst = includeFirst;
    }

    /**
     * Whether the last row of the list also gets its layout's own offsets.
     */
    public void setIncludeLast(boolean includeLast) {
        this.includeLast = includeLast;
    }

    /**
     * Rows of this layout get these offsets (px) instead of the common spacing.
     */
    public void setLayoutSpacing(@LayoutRes int layoutRes, int left, int top, int right, int bottom) {
        layoutSpacings.put(layoutRes, new int[]{left, top, right, bottom});
    }

    /**
     * Draws the divider below the rows of the given view types (layouts); no types means all rows.
     */
    public void setDivider(Drawable divider, Integer[] viewTypes) {
        this.divider = divider;
        this.dividerViewTypes = viewTypes != null && viewTypes.length > 0 ? new HashSet<>(Arrays.asList(viewTypes)) : null;
        this.showDivider = true;
    }

    public void setDividerDrawable(@DrawableRes int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Divider thickness in px; without it the drawable's own height is used.
     */
    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = Math.round(dividerHeight);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Draws the dividers over the rows instead of under them.
     */
    public void setDrawOver(boolean drawOver) {
        this.drawOver = drawOver;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();

        int[] own = layoutSpacings.get(adapter.getItemViewType(position));
        if (own != null) {
            if ((position == 0 && !includeFirst) || (position == itemCount - 1 && !includeLast)) {
                return;
            }
            outRect.set(own[0], own[1], own[2], own[3]);
            return;
        }
        if (layoutSpacings.size() > 0 && spacing == 0) {
            return;
        }

        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean firstRow = position == 0;
        boolean lastRow = position == itemCount - 1;
        boolean vertical = true;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            firstRow = row == 0;
            lastRow = row == lookup.getSpanGroupIndex(itemCount - 1, spanCount);
            vertical = grid.getOrientation() == RecyclerView.VERTICAL;
        } else if (layoutManager instanceof LinearLayoutManager) {
            vertical = ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
        }

        // Across the rows: columns share the gaps so that every column keeps the same width.
        boolean acrossEdges = vertical ? includeLeftEdge || includeRightEdge : includeTopEdge || includeBottomEdge;
        int startOffset;
        int endOffset;
        if (acrossEdges) {
            startOffset = spacing - spanIndex * spacing / spanCount;
            endOffset = (spanIndex + spanSize) * spacing / spanCount;
        } else {
            startOffset = spanIndex * spacing / spanCount;
            endOffset = spacing - (spanIndex + spanSize) * spacing / spanCount;
        }
        // Along the rows: a gap above every row but the first.
        int before = firstRow ? ((vertical ? includeTopEdge : includeLeftEdge) ? spacing : 0) : spacing;
        int after = lastRow && (vertical ? includeBottomEdge : includeRightEdge) ? spacing : 0;

        if (vertical) {
            outRect.set(startOffset, before, endOffset, after);
        } else {
            outRect.set(before, startOffset, after, endOffset);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!drawOver) {
            drawDividers(c, parent);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (drawOver) {
            drawDividers(c, parent);
        }
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!showDivider || divider == null || adapter == null) {
            return;
        }
        int height = dividerHeight >= 0 ? dividerHeight : Math.max(divider.getIntrinsicHeight(), 1);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1) {
                continue;
            }
            if (dividerViewTypes != null && !dividerViewTypes.contains(adapter.getItemViewType(position))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY()) + Math.max(spacing - height, 0) / 2;
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
