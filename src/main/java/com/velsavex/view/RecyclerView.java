package com.velsavex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Installs DefaultItemAnimator in every constructor, so any layout using this class gets the animator
 * without extra code.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
        setItemAnimator(new DefaultItemAnimator());
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setItemAnimator(new DefaultItemAnimator());
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(new DefaultItemAnimator());
    }

}
