/*
 * Binds eight view fields of TakeawayMenuSetItemFragment to views found by id in a root view and
 * nulls them on unbind. A missing view, or one of the wrong class, makes the constructor throw
 * with the field named in the message, so the layout must supply all eight. unbind can run only
 * once for each binding object.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.MaxHeightScrollView;
import com.google.android.flexbox.FlexboxLayout;

public class TakeawayMenuSetItemFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its null state is what rejects a second unbind.
   */
  private TakeawayMenuSetItemFragment target;

  @UiThread
  public TakeawayMenuSetItemFragment_ViewBinding(TakeawayMenuSetItemFragment target,
      View source) {
    this.target = target;

    // Field names do not match the ids here (mMenuSetGroupItemRecyclerView reads
    // menu_set_group_recycler_view), so renaming the id or the field means updating this line too.
    target.mMenuSetGroupItemRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_set_group_recycler_view, "field 'mMenuSetGroupItemRecyclerView'", RecyclerView.class);
    target.mMenuSetCriteriaTv = Utils.findRequiredViewAsType(source, R.id.menu_set_criteria_tv, "field 'mMenuSetCriteriaTv'", TextView.class);
    target.mSelectionTagLayout = Utils.findRequiredViewAsType(source, R.id.selection_tag_layout, "field 'mSelectionTagLayout'", FlexboxLayout.class);
    // selectionTagContainer must be a MaxHeightScrollView and mSelectionTagLayout a FlexboxLayout;
    // findRequiredViewAsType throws if the inflated views belong to other classes.
    target.selectionTagContainer = Utils.findRequiredViewAsType(source, R.id.selection_tag_container, "field 'selectionTagContainer'", MaxHeightScrollView.class);
    target.mSelectionFooterLayout = Utils.findRequiredViewAsType(source, R.id.selection_footer_layout, "field 'mSelectionFooterLayout'", LinearLayout.class);
    target.mMenuSetCriteriaLayout = Utils.findRequiredViewAsType(source, R.id.menu_set_criteria_layout, "field 'mMenuSetCriteriaLayout'", FrameLayout.class);
    target.mSelectedItemTitleTv = Utils.findRequiredViewAsType(source, R.id.selected_item_title_tv, "field 'mSelectedItemTitleTv'", TextView.class);
    target.mRemainingItemTv = Utils.findRequiredViewAsType(source, R.id.remaining_item_tv, "field 'mRemainingItemTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayMenuSetItemFragment target = this.target;
    // Throws IllegalStateException when unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets exactly the eight fields the constructor set, in the same order, so each binding has
    // a matching reset.
    target.mMenuSetGroupItemRecyclerView = null;
    target.mMenuSetCriteriaTv = null;
    target.mSelectionTagLayout = null;
    target.selectionTagContainer = null;
    target.mSelectionFooterLayout = null;
    target.mMenuSetCriteriaLayout = null;
    target.mSelectedItemTitleTv = null;
    target.mRemainingItemTv = null;
  }
}
