/*
 * Binds the nine views of a landing page layout to a LandingFragmentAbstract's fields when
 * constructed, and nulls them again on unbind. Every lookup is required, so the layout must
 * contain each id. Subclass bindings such as LandingFragment_ViewBinding run this constructor
 * first and call unbind here after clearing their own fields.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.mikepenz.iconics.view.IconicsImageButton;

public class LandingFragmentAbstract_ViewBinding implements Unbinder {
  private LandingFragmentAbstract target;

  @UiThread
  public LandingFragmentAbstract_ViewBinding(LandingFragmentAbstract target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name appears in that error.
    target.landingRecyclerView = Utils.findRequiredViewAsType(source, R.id.landing_recycler_view, "field 'landingRecyclerView'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", IconicsImageButton.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.locationSearchBtn = Utils.findRequiredViewAsType(source, R.id.location_search_btn, "field 'locationSearchBtn'", CardView.class);
    target.voiceBtn = Utils.findRequiredViewAsType(source, R.id.voice_btn, "field 'voiceBtn'", CardView.class);
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'searchTv'", TextView.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingFragmentAbstract target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the unbound view hierarchy.
    target.landingRecyclerView = null;
    target.searchLayout = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.swipeRefreshLayout = null;
    target.locationSearchBtn = null;
    target.voiceBtn = null;
    target.searchTv = null;
    target.fragmentLayout = null;
  }
}
