/*
 * Groups a payment type, a transaction id, a restaurant URL id and a callback string into one
 * Serializable value, set through the constructor and changed through setters. Java serialization
 * of it succeeds only if the PaymentTypeDto it holds is serializable too; no field is validated,
 * so any may be null.
 */
package com.velsavex.model;

import com.welrorex.share.dto.PaymentTypeDto;

import java.io.Serializable;

public class Payment implements Serializable {

    private PaymentTypeDto paymentType;
    private String tranId;
    private String restUrlId;
    private String callback;

    public Payment(PaymentTypeDto paymentType, String tranId, String restUrlId, String callback) {
        this.paymentType = paymentType;
        this.tranId = tranId;
        this.restUrlId = restUrlId;
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }

    public PaymentTypeDto getPaymentType() {
        return paymentType;
    }

    public String getRestUrlId() {
        return restUrlId;
    }

    public String getTranId() {
        return tranId;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setPaymentType(PaymentTypeDto paymentType) {
        this.paymentType = paymentType;
    }

    public void setRestUrlId(String restUrlId) {
        this.restUrlId = restUrlId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
