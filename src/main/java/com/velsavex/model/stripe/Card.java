/*
 * Serializable card details held in public fields; PaymentMethod holds one of these as its card.
 */
package com.velsavex.model.stripe;

import java.io.Serializable;

public class Card implements Serializable{
    public String brand;
    public String funding;
    public Integer exp_month;
    public Integer exp_year;
    public String last4;
    public String country;
    public String fingerprint;
}
