/*
 * Assigns RewardActivity's five view fields from the activity_reward layout by id, and clears them
 * again. The constructor looks up each id under source, and findRequiredViewAsType fails if a view
 * is missing or has the wrong type. unbind works only once: it nulls its own target before
 * clearing the fields, so a second call throws.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.stx.xhb.androidx.XBanner;

public class RewardActivity_ViewBinding implements Unbinder {
    private RewardActivity target;

    @UiThread
    public RewardActivity_ViewBinding(RewardActivity target, View source) {
        this.target = target;

        target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", XBanner.class);
        target.congratsTv = Utils.findRequiredViewAsType(source, R.id.congrats_tv, "field 'congratsTv'", TextView.class);
        target.rewardTv = Utils.findRequiredViewAsType(source, R.id.reward_tv, "field 'rewardTv'", TextView.class);
        target.useBtn = Utils.findRequiredViewAsType(source, R.id.use_btn, "field 'useBtn'", ActionButton.class);
        target.viewBtn = Utils.findRequiredViewAsType(source, R.id.view_btn, "field 'viewBtn'", ActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RewardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes the second unbind call fail.
        this.target = null;

        target.bannerViewPager = null;
        target.congratsTv = null;
        target.rewardTv = null;
        target.useBtn = null;
        target.viewBtn = null;
    }
}
