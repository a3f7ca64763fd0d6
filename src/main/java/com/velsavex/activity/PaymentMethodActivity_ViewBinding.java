/*
 * Binds nine view fields of the payment method activity from a layout by resource id, and sets
 * them all back to null on unbind. The constructor requires every id to be present in the layout
 * with the stated view type. Otherwise the lookup throws, naming the field in the message. unbind
 * may be called once per binding object, and a second call throws IllegalStateException.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class PaymentMethodActivity_ViewBinding implements Unbinder {
    private PaymentMethodActivity target;

    @UiThread
    public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target, View source) {
        // The target is kept only so unbind can clear the same fields later.
        this.target = target;

        // Each lookup fails fast if its id is absent or the view's class does not match. Renaming
        // a view id or changing its type in the layout breaks binding at runtime.
        target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
        target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
        target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
        target.paymentMethodRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_method_recycler_view, "field 'paymentMethodRecyclerView'", RecyclerView.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", ActionButton.class);
        target.redirectToThirdPartyTv = Utils.findRequiredViewAsType(source, R.id.redirect_to_third_party_tv, "field 'redirectToThirdPartyTv'", TextView.class);
        target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentMethodActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second unbind is caught by the check above.
        this.target = null;

        // Every field bound in the constructor is reset here; a field added there must also be
        // reset here.
        target.restIcon = null;
        target.restNameTv = null;
        target.restAddressTv = null;
        target.titleTv = null;
        target.headerLayout = null;
        target.paymentMethodRecyclerView = null;
        target.nextBtn = null;
        target.redirectToThirdPartyTv = null;
        target.headerRestInfoLayout = null;
    }
}
