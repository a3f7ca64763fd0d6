/*
 * Wraps any model object as a FlexibleAdapter row whose look is decided by the screen. The screen
 * builds an item with chained setters for data, layout, an optional view type, the binder and a
 * section header. The adapter inflates getLayoutRes and makes an ItemViewHolder. Each bind or
 * unbind is then forwarded to the ItemBinder along with the item itself, so the binder reads
 * getData and getViewType from it.
 */
package com.velsavex.item;

import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * A list row holding one model object. The layout is set per item and the binding is done by the
 * screen that owns the list, through its ItemBinder.
 */
public class ListItem<T> extends AbstractFlexibleItem<ListItem.ItemViewHolder> implements ISectionable<ListItem.ItemViewHolder, IHeader> {

    private T data;

    @LayoutRes
    private int layoutRes;

    /**
     * This value is not passed to the binder directly, because the binder's layoutRes argument is
     * the adapter's view type. A binder that needs this kind reads it through item.getViewType().
     */
    private int viewType;

    private ItemBinder<T> binder;

    /**
     * Null until setHeader is called; after that it is the IHeader this row is grouped under.
     */
    private IHeader header;

    public T getData() {
        return data;
    }

    public ListItem<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    public ListItem<T> setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * A screen-defined row kind, independent of the layout.
     */
    public int getViewType() {
        return viewType;
    }

    public ListItem<T> setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public ItemBinder<T> getBinder() {
        return binder;
    }

    public ListItem<T> setBinder(ItemBinder<T> binder) {
        this.binder = binder;
        return this;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Rows compare by identity, so two items holding equal data are still different rows. Finding,
     * updating or removing a row in the adapter therefore needs the very instance that was added,
     * and hashCode matches this by using the identity hash.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public ItemViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position, List<Object> payloads) {
        // Without a binder, the inflated layout is shown unbound.
        if (binder != null) {
            binder.bindViewHolder(this, getItemViewType(), adapter, holder, position, payloads);
        }
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position) {
        if (binder != null) {
            binder.unbindViewHolder(this, getItemViewType(), adapter, holder, position);
        }
    }

    /**
     * Binds a row for the screen that owns the list. layoutRes is the row's layout (its view type).
     */
    public interface ItemBinder<T> {
        void bindViewHolder(ListItem<T> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position, List<Object> payloads);

        void unbindViewHolder(ListItem<T> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ItemViewHolder holder, int position);
    }

    public static class ItemViewHolder extends FlexibleViewHolder {

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
