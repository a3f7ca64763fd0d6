/*
 * Serializable record pairing a method id and a created value with one Card.
 */
package com.velsavex.model.stripe;

import java.io.Serializable;

public class PaymentMethod implements Serializable{
    public String id;
    public Integer created;
    public Card card;
}
