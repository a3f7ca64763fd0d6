/*
 * Looks up the map screen's location button, "more" button and shop list inside the given root
 * view and stores them in the activity's fields. unbind then clears them again. Each lookup uses
 * the required variant, so binding throws if an id is missing or the view has another type.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SearchResultMapActivity_ViewBinding implements Unbinder {
  private SearchResultMapActivity target;

  @UiThread
  public SearchResultMapActivity_ViewBinding(SearchResultMapActivity target, View source) {
    this.target = target;

    target.locationFab = Utils.findRequiredViewAsType(source, R.id.location_fab, "field 'locationFab'", FloatingActionButton.class);
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.more_btn, "field 'moreBtn'", ActionButton.class);
    target.shopListView = Utils.findRequiredViewAsType(source, R.id.shop_list_recycler_view, "field 'shopListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultMapActivity target = this.target;
    // A second unbind finds the target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer holds the
    // activity even if a later step fails.
    this.target = null;

    target.locationFab = null;
    target.moreBtn = null;
    target.shopListView = null;
  }
}
