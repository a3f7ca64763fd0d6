/*
 * Extends the parent payment-method binding with two more views: the header info layout and the
 * countdown text. The constructor lets the parent bind its views first. unbind clears this class's
 * fields and then delegates, so both sets are released.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;

public class CampaignProductPaymentMethodActivity_ViewBinding extends PaymentMethodActivity_ViewBinding {
    private CampaignProductPaymentMethodActivity target;

    @UiThread
    public CampaignProductPaymentMethodActivity_ViewBinding(CampaignProductPaymentMethodActivity target, View source) {
        // The parent binds its own views first, so a missing parent view fails before these
        // lookups run.
        super(target, source);
        this.target = target;

        target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
        target.purchaseTimeCountdownTv = Utils.findRequiredViewAsType(source, R.id.purchase_time_countdown_tv, "field 'purchaseTimeCountdownTv'", TextView.class);
    }

    @Override
    public void unbind() {
        CampaignProductPaymentMethodActivity target = this.target;
        // A repeated unbind throws here, before the parent's unbind is reached.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.headerRestInfoLayout = null;
        target.purchaseTimeCountdownTv = null;

        // Clears the views bound by the parent binding. Without this call they would stay
        // referenced.
        super.unbind();
    }
}
