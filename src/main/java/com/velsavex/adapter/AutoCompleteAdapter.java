/*
 * Feeds a text field's drop-down from its own suggestions list; the ArrayAdapter storage, created
 * empty, is never filled here. The filter's performFiltering runs off the main thread and passes
 * the typed text and the fixed search type to the SearchListener. publishResults then replaces the
 * suggestions with a copy of what came back. The initial items are shown until a search returns
 * results.
 */
package com.velsavex.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.velsavex.model.solr.Suggest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drop-down suggestions for a text field. The typed text is handed to the SearchListener (off the
 * main thread, by the filter) and its results become the suggestions.
 */
public class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

    private final Suggest.SearchType searchType;

    private List<T> suggestions;

    private SearchListener<T> searchListener;

    public AutoCompleteAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull T[] items, Suggest.SearchType searchType) {
        super(context, resource);
        this.searchType = searchType;
        // The items are copied into an ArrayList, so the list handed out by getSuggestions can be
        // resized, unlike a list from Arrays.asList.
        this.suggestions = new ArrayList<>(Arrays.asList(items));
    }

    public void setSearchListener(SearchListener<T> searchListener) {
        this.searchListener = searchListener;
    }

    public List<T> getSuggestions() {
        return suggestions;
    }

    @Override
    public int getCount() {
        return suggestions != null ? suggestions.size() : 0;
    }

    @Nullable
    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return suggestions != null && position >= 0 && position < suggestions.size() ? suggestions.get(position) : null;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // With no text, no listener or a null result, the results carry no values, and
                // publishResults then invalidates instead of replacing.
                if (constraint != null && searchListener != null) {
                    List<T> found = searchListener.onSearch(constraint.toString(), searchType);
                    if (found != null) {
                        results.values = found;
                        results.count = found.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // The listener's list is copied, so later changes to that list do not alter
                    // the adapter's rows.
                    suggestions = new ArrayList<>((List<T>) results.values);
                    notifyDataSetChanged();
                } else {
                    // The current suggestions are kept; the view is only told that its data is
                    // invalid.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public interface SearchListener<T> {
        /**
         * Called from performFiltering, so it runs on the filter's worker thread, not the main
         * thread.
         */
        List<T> onSearch(String query, Suggest.SearchType searchType);
    }
}
