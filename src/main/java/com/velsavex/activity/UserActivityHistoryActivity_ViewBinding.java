/*
 * Looks up each required view in the source view by id and assigns it to the matching activity
 * field; the lookup fails with the field's description if a view is missing or of the wrong type.
 * unbind clears those fields and the stored target.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class UserActivityHistoryActivity_ViewBinding implements Unbinder {
  private UserActivityHistoryActivity target;

  @UiThread
  public UserActivityHistoryActivity_ViewBinding(UserActivityHistoryActivity target, View source) {
    this.target = target;

    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", CircularImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    target.biographyTv = Utils.findRequiredViewAsType(source, R.id.biography_tv, "field 'biographyTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", ConstraintLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'fragmentPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivityHistoryActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconIv = null;
    target.nicknameTv = null;
    target.biographyTv = null;
    target.headerLayout = null;
    target.magicIndicator = null;
    target.fragmentPager = null;
  }
}
