/*
 * Hosts any inflated layout as a tab title and forwards each of the four selection and scroll
 * callbacks unchanged to a listener set by the screen. The screen updates its own views in that
 * listener.
 */
package com.velsavex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title made of any layout (e.g. a title with a badge); its selection changes are handed
 * on to the listener the screen sets.
 */
public class BadgeTitleView extends FrameLayout implements IPagerTitleView {

    /**
     * While this is null, the callbacks are simply dropped.
     */
    private IPagerTitleView onPagerTitleChangeListener;

    public BadgeTitleView(Context context) {
        super(context);
    }

    public void setContentView(@LayoutRes int layoutRes) {
        // Clearing first makes a second call replace the layout rather than stack a second one.
        removeAllViews();
        // Attaching to this frame makes the inflated layout its only child.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public void setOnPagerTitleChangeListener(IPagerTitleView listener) {
        this.onPagerTitleChangeListener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
