/*
 * Connects RestDetailActivity's view fields to the views in its layout. The constructor looks up
 * each id in the source view and casts the view to the field's type, and unbind sets every field
 * back to null. A missing view, or a view of another class, makes the lookup fail with the quoted
 * field name in its message.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.velsavex.R;

public class RestDetailActivity_ViewBinding implements Unbinder {
  private RestDetailActivity target;

  @UiThread
  public RestDetailActivity_ViewBinding(RestDetailActivity target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.restImageIv = Utils.findRequiredViewAsType(source, R.id.rest_image_iv, "field 'restImageIv'", ImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestDetailActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.restImageIv = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.progressBar = null;
  }
}
