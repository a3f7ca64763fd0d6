/*
 * Lists restaurant categories; equals(String) compares the constant's name with the string,
 * case-sensitively.
 */
package com.velsavex.model;

public enum RestaurantType {
    SF,
    FB,
    BEAUTY,
    HEALTH,
    CATHAY_PACIFIC,
    LOGISTICS_SERVICE_PROVIDER,
    CLP,
    CATHAY_PACIFIC_FACILITIES;

    public boolean equals(String type) {
        return name().equals(type);
    }
}
