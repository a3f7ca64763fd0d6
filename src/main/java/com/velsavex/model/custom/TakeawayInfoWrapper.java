/*
 * Gathers the state of a takeaway or preorder flow into one mutable, serializable object: order
 * type and contact fields, delivery address, restaurant, menus and previews, selected product and
 * e-coupon ids, a time, and the cart. The constructor and initializers create the cart, the menu
 * detail cache and both id lists up front. This lets callers add to them straight away, while the
 * DTO fields stay null until set.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.MenuItemDetailDto;
import com.welrorex.share.dto.TakeawayMenuDto;
import com.welrorex.share.dto.mobile.MobilePreorderMenuDto;
import com.welrorex.share.dto.mobile.MobilePreorderPreviewDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;
import com.welrorex.share.dto.mobile.MobileTakeawayPreviewDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TakeawayInfoWrapper implements Serializable {
    public String takeawayType;
    public String remarks;
    public String address;
    public String tableNumber;
    public String promotionCode;
    public String mobile;
    public String countryCode;
    public String email;

    public LocationSearch deliveryAddress;

    public boolean isDelivery;


    public MobileRestaurantDto restaurant;
    public TakeawayMenuDto takeawayMenu;
    public MobilePreorderMenuDto preorderMenu;
    public MobilePreorderPreviewDto preorderPreview;
    public MobileTakeawayDto takeaway;
    public MobileTakeawayPreviewDto takeawayPreview;

    /**
     * A cache of menu item details keyed by String. The constructor creates it empty rather than
     * leaving it null.
     */
    public HashMap<String, MenuItemDetailDto> menuItemDetailCacheHashMap;

    public List<String> productIdList;
    public List<String> ecouponInfoIdList;

    /**
     * A boxed Long, so null means no time has been chosen.
     */
    public Long time;

    /**
     * Created along with each wrapper, so a new order always begins with its own empty cart.
     */
    public MenuCart menuBasket = new MenuCart();

    public TakeawayInfoWrapper() {
        menuItemDetailCacheHashMap = new HashMap<>();
        productIdList = new ArrayList<>();
        ecouponInfoIdList = new ArrayList<>();
    }
}
