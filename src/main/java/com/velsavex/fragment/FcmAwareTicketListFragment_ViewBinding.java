/*
 * Looks up the four empty-state views shared by ticket list fragments, stores them on the fragment
 * and clears them on unbind; subclass bindings call this constructor first and super.unbind last.
 */
package com.velsavex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FcmAwareTicketListFragment_ViewBinding implements Unbinder {
  private FcmAwareTicketListFragment target;

  @UiThread
  public FcmAwareTicketListFragment_ViewBinding(FcmAwareTicketListFragment target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that id, which is why the fragment
    // checks each one before use.
    target.emptyListTv = Utils.findOptionalViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
    target.emptyListIv = Utils.findOptionalViewAsType(source, R.id.empty_list_iv, "field 'emptyListIv'", IconicsImageView.class);
    target.emptyListLayout = Utils.findOptionalViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", ViewGroup.class);
    target.moreIv = Utils.findOptionalViewAsType(source, R.id.more_iv, "field 'moreIv'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FcmAwareTicketListFragment target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyListTv = null;
    target.emptyListIv = null;
    target.emptyListLayout = null;
    target.moreIv = null;
  }
}
