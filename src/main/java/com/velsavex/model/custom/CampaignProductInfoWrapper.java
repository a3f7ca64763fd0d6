/*
 * Serializable holder for a campaign product order: the campaign product, its end time, the
 * preview product list, a token, the buyer's contact and delivery details, and the charge and
 * total prices.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.RackProductPreviewProductDto;
import com.welrorex.share.dto.mobile.MobileCampaignProductDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class CampaignProductInfoWrapper implements Serializable {
    public DateTime endDateTime;
    public MobileCampaignProductDto campaignProduct;
    public ArrayList<RackProductPreviewProductDto> productPreviewProductList;
    public String token;
    public String name;
    public String phone;
    public String email;
    public String address;
    public String deliveryType;
    public String deliveryLocationCode;

    /**
     * BigDecimal keeps the amounts as exact decimals; both start null.
     */
    public BigDecimal chargePrice;
    public BigDecimal totalPrice;
}
