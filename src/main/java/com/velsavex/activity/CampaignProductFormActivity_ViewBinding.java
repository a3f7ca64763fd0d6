/*
 * Binds the views of a campaign product form layout to the matching fields of a
 * CampaignProductFormActivity, then clears them again. The constructor looks up each view in
 * source by resource id and casts it to the field's declared type. unbind nulls every bound field
 * and drops the stored activity reference. The constructor must run on the UI thread, and unbind
 * can run only once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.TriangleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsImageView;

public class CampaignProductFormActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; a null value marks the bindings as
     * already cleared.
     */
    private CampaignProductFormActivity target;

    /**
     * Each lookup is independent, so their order does not matter. However, the first view that is
     * missing or of the wrong type aborts the constructor, and any fields assigned before it stay
     * assigned.
     */
    @UiThread
    public CampaignProductFormActivity_ViewBinding(CampaignProductFormActivity target, View source) {
        this.target = target;

        // The quoted description only feeds Butter Knife's error message when this id is missing
        // from source or has another view type.
        target.purchaseTimeCountdownTv = Utils.findRequiredViewAsType(source, R.id.purchase_time_countdown_tv, "field 'purchaseTimeCountdownTv'", TextView.class);
        target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'topBarLayout'", LinearLayout.class);
        target.triangleTop = Utils.findRequiredViewAsType(source, R.id.triangle_top, "field 'triangleTop'", TriangleImageView.class);
        target.nameFormColumn = Utils.findRequiredViewAsType(source, R.id.name_form_column, "field 'nameFormColumn'", FormColumn.class);
        target.phoneFormColumn = Utils.findRequiredViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
        target.emailFormColumn = Utils.findRequiredViewAsType(source, R.id.email_form_column, "field 'emailFormColumn'", FormColumn.class);
        // The delivery method views come in groups, each with a check icon, a label and layouts:
        // pick-up, then shipping with its payment method and address columns, then locker. A
        // freight collect group is bound further down.
        target.deliveryMethodTv = Utils.findRequiredViewAsType(source, R.id.delivery_method_tv, "field 'deliveryMethodTv'", TextView.class);
        target.pickUpCheckIv = Utils.findRequiredViewAsType(source, R.id.pick_up_check_iv, "field 'pickUpCheckIv'", IconicsImageView.class);
        target.pickUpTv = Utils.findRequiredViewAsType(source, R.id.pick_up_tv, "field 'pickUpTv'", TextView.class);
        target.pickUpLayout = Utils.findRequiredViewAsType(source, R.id.pick_up_layout, "field 'pickUpLayout'", LinearLayout.class);
        target.shippingCheckIv = Utils.findRequiredViewAsType(source, R.id.shipping_check_iv, "field 'shippingCheckIv'", IconicsImageView.class);
        target.shippingTv = Utils.findRequiredViewAsType(source, R.id.shipping_tv, "field 'shippingTv'", TextView.class);
        target.shippingPaymentMethodFormColumn = Utils.findRequiredViewAsType(source, R.id.shipping_payment_method_form_column, "field 'shippingPaymentMethodFormColumn'", FormColumn.class);
        target.shippingAddressFormColumn = Utils.findRequiredViewAsType(source, R.id.shipping_address_form_column, "field 'shippingAddressFormColumn'", FormColumn.class);
        target.shippingLayout = Utils.findRequiredViewAsType(source, R.id.shipping_layout, "field 'shippingLayout'", LinearLayout.class);
        target.shippingOptionLayout = Utils.findRequiredViewAsType(source, R.id.shipping_option_layout, "field 'shippingOptionLayout'", LinearLayout.class);
        target.lockerCheckIv = Utils.findRequiredViewAsType(source, R.id.locker_check_iv, "field 'lockerCheckIv'", IconicsImageView.class);
        target.lockerTv = Utils.findRequiredViewAsType(source, R.id.locker_tv, "field 'lockerTv'", TextView.class);
        target.lockerOptionChoiceLayout = Utils.findRequiredViewAsType(source, R.id.locker_option_choice_layout, "field 'lockerOptionChoiceLayout'", LinearLayout.class);
        target.lockerLayout = Utils.findRequiredViewAsType(source, R.id.locker_layout, "field 'lockerLayout'", LinearLayout.class);
        target.lockerOptionLayout = Utils.findRequiredViewAsType(source, R.id.locker_option_layout, "field 'lockerOptionLayout'", LinearLayout.class);
        target.deliveryOptionLayout = Utils.findRequiredViewAsType(source, R.id.delivery_option_layout, "field 'deliveryOptionLayout'", LinearLayout.class);
        // The scroll view, action button and bottom layout are ordinary bindings like the rest.
        // Nothing here depends on their position in the list.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
        target.triangleBottom = Utils.findRequiredViewAsType(source, R.id.triangle_bottom, "field 'triangleBottom'", TriangleImageView.class);
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", FlexboxLayout.class);
        // The freight collect views are bound last. This only affects which failure is reported
        // first if several ids are missing.
        target.freightCollectCheckIv = Utils.findRequiredViewAsType(source, R.id.freight_collect_check_iv, "field 'freightCollectCheckIv'", IconicsImageView.class);
        target.freightCollectTv = Utils.findRequiredViewAsType(source, R.id.freight_collect_tv, "field 'freightCollectTv'", TextView.class);
        target.freightCollectOptionLayout = Utils.findRequiredViewAsType(source, R.id.freight_collect_option_layout, "field 'freightCollectOptionLayout'", LinearLayout.class);
        target.freightCollectAddressFormColumn = Utils.findRequiredViewAsType(source, R.id.freight_collect_address_form_column, "field 'freightCollectAddressFormColumn'", FormColumn.class);
        target.freightCollectLayout = Utils.findRequiredViewAsType(source, R.id.freight_collect_layout, "field 'freightCollectLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the reference into a local so the null check and the clearing below act on the
        // same activity.
        CampaignProductFormActivity target = this.target;
        // A second unbind on the same binding ends here with an exception, because the first call
        // left the reference null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so any later call fails the check above even
        // though this one goes on.
        this.target = null;

        // After this point the activity holds no references to these views. Code that reads these
        // fields after unbind gets null.
        target.purchaseTimeCountdownTv = null;
        target.topBarLayout = null;
        target.triangleTop = null;
        target.nameFormColumn = null;
        target.phoneFormColumn = null;
        target.emailFormColumn = null;
        target.deliveryMethodTv = null;
        target.pickUpCheckIv = null;
        target.pickUpTv = null;
        target.pickUpLayout = null;
        target.shippingCheckIv = null;
        target.shippingTv = null;
        target.shippingPaymentMethodFormColumn = null;
        target.shippingAddressFormColumn = null;
        target.shippingLayout = null;
        target.shippingOptionLayout = null;
        target.lockerCheckIv = null;
        target.lockerTv = null;
        target.lockerOptionChoiceLayout = null;
        target.lockerLayout = null;
        target.lockerOptionLayout = null;
        target.deliveryOptionLayout = null;
        target.scrollView = null;
        target.actionBtn = null;
        target.bottomLayout = null;
        target.triangleBottom = null;
        target.bodyLayout = null;
        target.freightCollectCheckIv = null;
        target.freightCollectTv = null;
        target.freightCollectOptionLayout = null;
        target.freightCollectAddressFormColumn = null;
        target.freightCollectLayout = null;
    }
}
