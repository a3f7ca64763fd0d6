/*
 * Adds the top_iv image view to the bindings that WebViewActivity_ViewBinding already makes for
 * the inherited fields; unbind clears topIv and then leaves the rest to the superclass.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;

public class AdvertorialActivity_ViewBinding extends WebViewActivity_ViewBinding {
  /**
   * Kept apart from the superclass's own target so this class can clear topIv and detect a
   * repeated unbind.
   */
  private AdvertorialActivity target;

  @UiThread
  public AdvertorialActivity_ViewBinding(AdvertorialActivity target, View source) {
    super(target, source);

    this.target = target;

    target.topIv = Utils.findRequiredViewAsType(source, R.id.top_iv, "field 'topIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdvertorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topIv = null;

    super.unbind();
  }
}
