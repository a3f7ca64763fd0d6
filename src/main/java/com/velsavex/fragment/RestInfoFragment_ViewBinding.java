/*
 * Assigns six views of RestInfoFragment from its inflated layout by id and expected type, and sets
 * them back to null on unbind. The constructor must run on the UI thread before the fragment
 * touches these fields, and unbind may run only once.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.stx.xhb.androidx.XBanner;

public class RestInfoFragment_ViewBinding implements Unbinder {

    private RestInfoFragment target;

    @UiThread
    public RestInfoFragment_ViewBinding(RestInfoFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws at bind time
        // instead of leaving the field null.
        target.mRestInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.rest_info_recycler_view, "field 'mRestInfoRecyclerView'", RecyclerView.class);
        target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", XBanner.class);
        target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", ConstraintLayout.class);
        target.restEcouponLayout = Utils.findRequiredViewAsType(source, R.id.rest_ecoupon_layout, "field 'restEcouponLayout'", LinearLayout.class);
        target.mProductListRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_list_recycler_view, "field 'mProductListRecyclerView'", RecyclerView.class);
        target.mPromotionTagListLayout = Utils.findRequiredViewAsType(source, R.id.promotion_tag_list_layout, "field 'mPromotionTagListLayout'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        RestInfoFragment target = this.target;
        // Nulling target first makes any second unbind throw instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared so the fragment holds no views after unbind; code that runs later
        // must null-check them.
        target.mRestInfoRecyclerView = null;
        target.bannerViewPager = null;
        target.bannerLayout = null;
        target.restEcouponLayout = null;
        target.mProductListRecyclerView = null;
        target.mPromotionTagListLayout = null;
    }
}
