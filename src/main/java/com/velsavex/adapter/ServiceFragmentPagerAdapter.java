/*
 * Builds ViewPager pages from a growing list of flexible items. instantiateItem inflates the
 * layout each item names, lets the PageBinder fill it and adds it to the container. The page view
 * itself is the key that isViewFromObject compares. Items are only appended through addAll and
 * never removed, so an item keeps its position.
 */
package com.velsavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * Pages of a pager built from items: each page inflates its item's layout and is filled by the
 * PageBinder.
 */
public class ServiceFragmentPagerAdapter<T extends IFlexible> extends PagerAdapter {

    private final Context context;

    private final PageBinder<T> binder;

    private final List<T> items = new ArrayList<>();

    public ServiceFragmentPagerAdapter(Context context, PageBinder<T> binder) {
        this.context = context;
        this.binder = binder;
    }

    public void addAll(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            // A null list is ignored without a notify, while an empty list still triggers one.
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T item = items.get(position);
        int layoutRes = item.getLayoutRes();
        // The layout is inflated with attachToRoot false and added by hand below, so the inflated
        // view itself can be returned as the page key.
        View view = LayoutInflater.from(context).inflate(layoutRes, container, false);
        if (binder != null) {
            // Without a binder the page shows its layout unfilled.
            binder.bindPage(item, position, view, layoutRes);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem returned the view itself as the page object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface PageBinder<T> {
        void bindPage(T item, int position, View itemView, int layoutRes);
    }
}
