/*
 * Shows a popup bubble next to an anchor view, with an optional full-size tinted overlay under it.
 * TooltipBuilder collects the settings, and build() passes it to the private constructor, which
 * copies them and sets up the popup and the bubble's click handling. show() adds the overlay,
 * measures the content and places the window relative to the anchor. Each show() adds a new
 * overlay to the root, and nothing here removes it.
 */
package com.velsavex.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;

/**
 * A tutorial bubble shown above (or, with Gravity.BOTTOM, below) an anchor view, optionally over
 * a tinted overlay added to a root layout. The overlay stays in the root until the caller's
 * dismiss listener removes it.
 */
public class Tooltip extends PopupWindow {

    private final View anchorView;
    private final int gravity;
    private final ViewGroup overlayRoot;
    private final int overlayColor;
    private final boolean dismissible;
    private final OnTooltipClickListener onTooltipClickListener;

    private Tooltip(TooltipBuilder builder) {
        super(builder.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = builder.anchorView;
        this.gravity = builder.gravity;
        this.overlayRoot = builder.overlayRoot;
        this.overlayColor = builder.overlayColor;
        this.dismissible = builder.dismissible;
        this.onTooltipClickListener = builder.onTooltipClickListener;

        // A transparent drawable leaves the content view's own drawing as the only visible part of
        // the bubble.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(dismissible);
        // Not focusable, so the popup does not take input focus from the window behind it.
        setFocusable(false);
        if (builder.onDismissListener != null) {
            setOnDismissListener(builder.onDismissListener);
        }
        // A click listener, when set, takes over the tap, so even a dismissible bubble stays open
        // unless that listener dismisses it.
        getContentView().setOnClickListener(v -> {
            if (onTooltipClickListener != null) {
                onTooltipClickListener.onTooltipClick();
            } else if (dismissible) {
                dismiss();
            }
        });
    }

    /**
     * Shows the bubble at its anchor; does nothing while the anchor is not attached to a window.
     */
    public void show() {
        // showAtLocation needs the anchor's window token, so a missing or unattached anchor skips
        // showing, and no overlay is added.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        if (overlayRoot != null) {
            View overlay = new View(overlayRoot.getContext());
            overlay.setBackgroundColor(overlayColor);
            // Clickable so it consumes touches and the views under it do not react while the
            // bubble is up.
            overlay.setClickable(true);
            if (dismissible) {
                overlay.setOnClickListener(v -> dismiss());
            }
            overlayRoot.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        View content = getContentView();
        // Measured at its natural size so its width and height are known before positioning.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Centres the bubble on the anchor: an anchor at x 100, 200 wide, with content 120 wide
        // gives 100 + 40 = 140.
        int x = location[0] + (anchorView.getWidth() - content.getMeasuredWidth()) / 2;
        // Only the vertical bits count: BOTTOM puts the bubble's top at the anchor's bottom;
        // anything else puts its bottom at the anchor's top, e.g. anchor top 500 and content 300
        // tall gives 200.
        int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? location[1] + anchorView.getHeight()
                : location[1] - content.getMeasuredHeight();
        // Clamping at 0 keeps a bubble near the window's top or left edge from being placed at a
        // negative position.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    public interface OnTooltipClickListener {
        void onTooltipClick();
    }

    public static class TooltipBuilder {

        private final View contentView;
        private View anchorView;
        private int gravity = Gravity.TOP;
        private ViewGroup overlayRoot;
        private int overlayColor;
        private boolean dismissible;
        private PopupWindow.OnDismissListener onDismissListener;
        private OnTooltipClickListener onTooltipClickListener;

        public TooltipBuilder(View contentView) {
            this.contentView = contentView;
        }

        public TooltipBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /**
         * Gravity.TOP (the default) puts the bubble above the anchor, Gravity.BOTTOM below it.
         */
        public TooltipBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TooltipBuilder setOverlay(ViewGroup root, @ColorInt int color) {
            this.overlayRoot = root;
            this.overlayColor = color;
            return this;
        }

        /**
         * A touch outside the bubble (or on its overlay) dismisses it.
         */
        public TooltipBuilder setDismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        public TooltipBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public TooltipBuilder setOnTooltipClickListener(OnTooltipClickListener onTooltipClickListener) {
            this.onTooltipClickListener = onTooltipClickListener;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
