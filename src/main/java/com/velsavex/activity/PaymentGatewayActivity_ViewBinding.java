/*
 * Binds the five view fields of the payment gateway activity from the inflated layout by resource
 * id, and clears them again on unbind. Each lookup requires the view to exist and to have the
 * given type. Otherwise it throws, naming the field in the message. unbind may run once per
 * binding, and a second call throws.
 */
package com.velsavex.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public class PaymentGatewayActivity_ViewBinding implements Unbinder {
    private PaymentGatewayActivity target;

    @UiThread
    public PaymentGatewayActivity_ViewBinding(PaymentGatewayActivity target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not a WebView, so the layout
        // must keep these ids and types.
        target.paymentGatewayWebView = Utils.findRequiredViewAsType(source, R.id.payment_gateway_web_view, "field 'paymentGatewayWebView'", WebView.class);
        target.paymentMessageTv = Utils.findRequiredViewAsType(source, R.id.payment_message_tv, "field 'paymentMessageTv'", TextView.class);
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", IconicsImageView.class);
        target.paymentResultContainer = Utils.findRequiredViewAsType(source, R.id.payment_result_container, "field 'paymentResultContainer'", CardView.class);
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentGatewayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored target is cleared first, so a repeated unbind hits the IllegalStateException
        // check above.
        this.target = null;

        // Nulling the fields lets the views be released; the activity must not touch them after
        // unbind.
        target.paymentGatewayWebView = null;
        target.paymentMessageTv = null;
        target.iconIv = null;
        target.paymentResultContainer = null;
        target.confirmButton = null;
    }
}
