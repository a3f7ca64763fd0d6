/*
 * Binds the four view fields of the payment result activity from the inflated layout by resource
 * id, and clears them on unbind. Each lookup throws, naming the field, when its id is missing or
 * the view has a different type. A second unbind throws IllegalStateException.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public class PaymentResultActivity_ViewBinding implements Unbinder {
    private PaymentResultActivity target;

    @UiThread
    public PaymentResultActivity_ViewBinding(PaymentResultActivity target, View source) {
        this.target = target;

        // Fails fast on a missing id or a mismatched view class.
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", IconicsImageView.class);
        target.paymentMessageTv = Utils.findRequiredViewAsType(source, R.id.payment_message_tv, "field 'paymentMessageTv'", TextView.class);
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
        target.paymentResultContainer = Utils.findRequiredViewAsType(source, R.id.payment_result_container, "field 'paymentResultContainer'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that repeated unbinding is rejected by the check above.
        this.target = null;

        target.iconIv = null;
        target.paymentMessageTv = null;
        target.confirmButton = null;
        target.paymentResultContainer = null;
    }
}
