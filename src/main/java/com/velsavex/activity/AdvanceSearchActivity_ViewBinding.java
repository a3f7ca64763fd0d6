/*
 * Looks up seventeen views in an inflated AdvanceSearchActivity layout and stores each in the
 * matching field of that activity, then sets those fields back to null on unbind. The constructor
 * needs the layout already in source, because each lookup throws when the id is missing or the
 * view has another type. The binding holds the activity until unbind, and unbind works once: a
 * second call throws because the stored target is already null.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.CustomRangeSeekBar;
import com.google.android.flexbox.FlexboxLayout;

public class AdvanceSearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; it is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private AdvanceSearchActivity target;

  @UiThread
  public AdvanceSearchActivity_ViewBinding(AdvanceSearchActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; the quoted
    // text names the field in the exception message when the view is absent or of the wrong type.
    target.chipLayout = Utils.findRequiredViewAsType(source, R.id.chip_layout, "field 'chipLayout'", FlexboxLayout.class);
    target.districtLayout = Utils.findRequiredViewAsType(source, R.id.district_layout, "field 'districtLayout'", RelativeLayout.class);
    target.landmarkLayout = Utils.findRequiredViewAsType(source, R.id.landmark_layout, "field 'landmarkLayout'", RelativeLayout.class);
    target.cuisineLayout = Utils.findRequiredViewAsType(source, R.id.cuisine_layout, "field 'cuisineLayout'", RelativeLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", RelativeLayout.class);
    target.serviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.service_recycler_view, "field 'serviceRecyclerView'", RecyclerView.class);
    target.averageSpendingTv = Utils.findRequiredViewAsType(source, R.id.average_spending_tv, "field 'averageSpendingTv'", TextView.class);
    target.averageSpendingSeekBar = Utils.findRequiredViewAsType(source, R.id.average_spending_seek_bar, "field 'averageSpendingSeekBar'", CustomRangeSeekBar.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", ActionButton.class);
    target.vicinitySearchLayout = Utils.findRequiredViewAsType(source, R.id.vicinity_search_layout, "field 'vicinitySearchLayout'", LinearLayout.class);
    // The group and each of its six distance buttons get their own field, so the activity can
    // reach a single button without searching the group.
    target.distanceRadioGroup = Utils.findRequiredViewAsType(source, R.id.distance_radio_group, "field 'distanceRadioGroup'", RadioGroup.class);
    target.distance300mRadioButton = Utils.findRequiredViewAsType(source, R.id.distance_300m_radio_button, "field 'distance300mRadioButton'", RadioButton.class);
    target.distance500mRadioButton = Utils.findRequiredViewAsType(source, R.id.distance_500m_radio_button, "field 'distance500mRadioButton'", RadioButton.class);
    target.distance1000mRadioButton = Utils.findRequiredViewAsType(source, R.id.distance_1000m_radio_button, "field 'distance1000mRadioButton'", RadioButton.class);
    target.distance1500mRadioButton = Utils.findRequiredViewAsType(source, R.id.distance_1500m_radio_button, "field 'distance1500mRadioButton'", RadioButton.class);
    target.distance2000mRadioButton = Utils.findRequiredViewAsType(source, R.id.distance_2000m_radio_button, "field 'distance2000mRadioButton'", RadioButton.class);
    target.distanceNoLimitRadioButton = Utils.findRequiredViewAsType(source, R.id.distance_no_limit_radio_button, "field 'distanceNoLimitRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so the
    // binding stops referencing the activity even though the fields below are nulled through the
    // local copy.
    AdvanceSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipLayout = null;
    target.districtLayout = null;
    target.landmarkLayout = null;
    target.cuisineLayout = null;
    target.tagLayout = null;
    target.serviceRecyclerView = null;
    target.averageSpendingTv = null;
    target.averageSpendingSeekBar = null;
    target.confirmBtn = null;
    target.vicinitySearchLayout = null;
    target.distanceRadioGroup = null;
    target.distance300mRadioButton = null;
    target.distance500mRadioButton = null;
    target.distance1000mRadioButton = null;
    target.distance1500mRadioButton = null;
    target.distance2000mRadioButton = null;
    target.distanceNoLimitRadioButton = null;
  }
}
