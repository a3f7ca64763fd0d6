/*
 * Holds five independent yes/no flags about a merchant's shop, coupon and queue setup, filled
 * through setters after the implicit no-argument constructor.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;

public class MerchantServiceLevelDto implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances compatible across rebuilds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 3522855268812802112L;

    /**
     * Each flag is a primitive boolean defaulting to false, and no setter checks the others, so
     * shopLaunched can be true while shopCreated is false.
     */
    private boolean shopCreated;

    private boolean shopLaunched;

    private boolean freeEcouponPublished;

    private boolean ecouponPublished;

    private boolean queueServiceActivated;

    public boolean isEcouponPublished() {
        return ecouponPublished;
    }

    public boolean isFreeEcouponPublished() {
        return freeEcouponPublished;
    }

    public boolean isQueueServiceActivated() {
        return queueServiceActivated;
    }

    public boolean isShopCreated() {
        return shopCreated;
    }

    public boolean isShopLaunched() {
        return shopLaunched;
    }

    public void setEcouponPublished(boolean ecouponPublished) {
        this.ecouponPublished = ecouponPublished;
    }

    public void setFreeEcouponPublished(boolean freeEcouponPublished) {
        this.freeEcouponPublished = freeEcouponPublished;
    }

    public void setQueueServiceActivated(boolean queueServiceActivated) {
        this.queueServiceActivated = queueServiceActivated;
    }

    public void setShopCreated(boolean shopCreated) {
        this.shopCreated = shopCreated;
    }

    public void setShopLaunched(boolean shopLaunched) {
        this.shopLaunched = shopLaunched;
    }

}
