package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import anim.recycler.item.base.ItemAnimator;

/**
 * Installs ItemAnimator in every constructor, so any layout using this class gets the animator
 * without extra code.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
        setItemAnimator(new ItemAnimator());
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setItemAnimator(new ItemAnimator());
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(new ItemAnimator());
    }

}
