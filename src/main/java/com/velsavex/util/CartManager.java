package com.velsavex.util;

import com.velsavex.model.custom.LocationSearch;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;
import com.welrorex.share.dto.mobile.MobileRackProductGroupConfigDto;

import org.apache.commons.lang3.tuple.MutableTriple;

import java.util.ArrayList;
import java.util.List;

/**
 * The product shopping cart, kept in memory: entries of product, quantity and chosen attributes,
 * and the coupons and promotion code picked for the order.
 */
public class CartManager {

    /** One cart entry: the product (left), its quantity (middle) and its attributes (right). */
    public static class CartItem extends MutableTriple<RackProductDetailDto, Integer, ArrayList<RackProductPreviewAttributeDto>> {

        CartItem(RackProductDetailDto product, Integer quantity, ArrayList<RackProductPreviewAttributeDto> attributes) {
            super(product, quantity, attributes);
        }

        public Integer getQuantity() {
            return getMiddle();
        }
    }

    private final List<CartItem> items = new ArrayList<>();

    public String promotionCode;
    public ArrayList<String> productIds;
    public ArrayList<String> couponInfoIds;
    public String companyName;
    public Boolean shipToBillingAddress;
    public LocationSearch billingAddress;

    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public CartItem getItem(int index) {
        return items.get(index);
    }

    public void addProduct(RackProductDetailDto product, int quantity, ArrayList<RackProductPreviewAttributeDto> attributes) {
        items.add(new CartItem(product, quantity, attributes));
    }

    public void updateAttributes(int index, ArrayList<RackProductPreviewAttributeDto> attributes) {
        items.get(index).setRight(attributes);
    }

    public void removeProduct(int index) {
        items.remove(index);
    }

    /**
     * How many more of the product may be added: the smallest of its remaining quota, its limit
     * per person and its limit per order (a limit of 0 or less means none), less the quantity
     * already in the cart; never below 0.
     */
    public int getAvailableQuantity(RackProductDetailDto product) {
        int limit = product.getRemainingQuota();
        if (product.getPersonLimit() > 0) {
            limit = Math.min(limit, product.getPersonLimit());
        }
        if (product.getQuantityPerOrder() > 0) {
            limit = Math.min(limit, product.getQuantityPerOrder());
        }
        int inCart = 0;
        for (CartItem item : items) {
            if (item.getLeft().getProductCode() != null && item.getLeft().getProductCode().equals(product.getProductCode())) {
                inCart += item.getQuantity();
            }
        }
        return Math.max(0, limit - inCart);
    }

    /** The group settings of the products in the cart (those of the first entry), or null. */
    public MobileRackProductGroupConfigDto getProductGroupConfig() {
        return items.isEmpty() ? null : items.get(0).getLeft().getRackItemGroupConfig();
    }

    /** Empties the cart and forgets the order's coupons, promotion code and billing details. */
    public void clear() {
        items.clear();
        promotionCode = null;
        productIds = null;
        couponInfoIds = null;
        companyName = null;
        shipToBillingAddress = null;
        billingAddress = null;
    }
}
