package com.velsavex.item;

import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

/**
 * An expandable section header holding one model object and the rows under it. Like ListItem,
 * the layout is set per item and the binding is done by the screen through its
 * CategoryBindListener.
 */
public class SectionItem<T> extends AbstractFlexibleItem<SectionItem.CategoryViewHolder>
        implements IExpandable<SectionItem.CategoryViewHolder, IFlexible>, IHeader<SectionItem.CategoryViewHolder> {

    private T data;

    @LayoutRes
    private int layoutRes;

    private CategoryBindListener<T> binder;

    private boolean expanded;

    private List<IFlexible> subItems = new ArrayList<>();

    public T getData() {
        return data;
    }

    public SectionItem<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    public SectionItem<T> setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public CategoryBindListener<T> getBinder() {
        return binder;
    }

    public SectionItem<T> setBinder(CategoryBindListener<T> binder) {
        this.binder = binder;
        return this;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return subItems;
    }

    /**
     * The list is kept as given (null is taken as no rows), so later changes to it show in the
     * section.
     */
    @SuppressWarnings("unchecked")
    public SectionItem<T> setSubItems(List<? extends IFlexible> subItems) {
        this.subItems = subItems != null ? (List<IFlexible>) subItems : new ArrayList<>();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public CategoryViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new CategoryViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, CategoryViewHolder holder, int position, List<Object> payloads) {
        if (binder != null) {
            binder.bindViewHolder(this, getItemViewType(), adapter, holder, position, payloads);
        }
    }

    @Override
    public void unbindViewHolder(FlexibleAdapter<IFlexible> adapter, CategoryViewHolder holder, int position) {
        if (binder != null) {
            binder.unbindViewHolder(this, getItemViewType(), adapter, holder, position);
        }
    }

    /**
     * Binds a section header for the screen that owns the list. layoutRes is the header's layout.
     */
    public interface CategoryBindListener<T> {
        void bindViewHolder(SectionItem<T> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, CategoryViewHolder holder, int position, List<Object> payloads);

        void unbindViewHolder(SectionItem<T> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, CategoryViewHolder holder, int position);
    }

    public static class CategoryViewHolder extends ExpandableViewHolder {

        public CategoryViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
        }

        /**
         * A tap collapses the section only when the section is selectable.
         */
        @Override
        protected boolean isViewCollapsibleOnClick() {
            IFlexible item = mAdapter.getItem(getFlexibleAdapterPosition());
            return item == null || item.isSelectable();
        }
    }
}
