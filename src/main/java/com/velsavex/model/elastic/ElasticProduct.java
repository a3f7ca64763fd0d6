/*
 * Holds one product's code, name, original and selling prices and a remaining quota as a mutable
 * bean; values go in through setters and come back unchanged through getters, with no checks and
 * nothing derived between them.
 */
package com.velsavex.model.elastic;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class shape and
 * changes when fields are added or removed.
 */
public class ElasticProduct implements Serializable {

    private String code;

    private String name;

    private BigDecimal originalPrice;

    private int remainingQuota;

    private BigDecimal sellingPrice;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public int getRemainingQuota() {
        return remainingQuota;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setRemainingQuota(int remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }
}
