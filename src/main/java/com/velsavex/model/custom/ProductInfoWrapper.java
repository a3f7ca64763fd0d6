/*
 * Serializable bag of public fields gathering one product order's inputs: contact details, redeem
 * location, delivery type and address, pickup time and date, payment type and product preview. The
 * @Nullable marks show that the redeem location and both pickup values may be absent.
 */
package com.velsavex.model.custom;

import androidx.annotation.Nullable;

import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RedeemLocationDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;

import java.io.Serializable;

public class ProductInfoWrapper implements Serializable {

   public String countryCode;
   public String mobile;
   public String email;
   public String name;
   @Nullable
   public RedeemLocationDto redeemLocation;
   public String deliveryType;
   public String deliveryAddress;
   public String deliveryLocationCode;
   @Nullable
   public Long pickupTime;
   @Nullable
   public Long pickupDate;
   public PaymentTypeDto paymentType;
   public MobileRackProductPreviewDto productPreview;
}
