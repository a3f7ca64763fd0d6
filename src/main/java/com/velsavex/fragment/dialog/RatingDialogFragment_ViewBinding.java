/*
 * Assigns RatingDialogFragment's seven view fields (header, rating bar and button) from an
 * inflated layout by id, and unbind nulls them all and drops the fragment reference. A lookup
 * fails when an id is missing or belongs to another view type, and the error names the field.
 */
package com.velsavex.fragment.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.RatingBarView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class RatingDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound; unbind uses it to detect a second call, which throws.
   */
  private RatingDialogFragment target;

  @UiThread
  public RatingDialogFragment_ViewBinding(RatingDialogFragment target, View source) {
    this.target = target;

    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.lastRatingTv = Utils.findRequiredViewAsType(source, R.id.last_rating_tv, "field 'lastRatingTv'", TextView.class);
    target.ratingBtn = Utils.findRequiredViewAsType(source, R.id.rating_btn, "field 'ratingBtn'", ActionButton.class);
    target.restRating = Utils.findRequiredViewAsType(source, R.id.rest_rating, "field 'restRating'", RatingBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingDialogFragment target = this.target;
    // Clearing the target before the fields means an unbind that comes back fails instead of
    // touching a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerRestInfoLayout = null;
    target.lastRatingTv = null;
    target.ratingBtn = null;
    target.restRating = null;
  }
}
