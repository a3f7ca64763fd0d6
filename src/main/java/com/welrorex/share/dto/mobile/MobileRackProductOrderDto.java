/*
 * Describes one rack product order for a mobile client: price and delivery data, order and payment
 * status, charge references, redeem data, display text and a list of ordered products, with
 * express-ticket voucher fields alongside. Every field is private and sits behind a plain getter
 * and setter that neither validate nor compute. totalPrice, deliveryCharge and the product list
 * are stored separately, so nothing here keeps the total consistent with its parts. Object fields
 * start null and the two QR-code flags start false.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.constants.PaymentStatus;
import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.RackProductOrderProductDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class MobileRackProductOrderDto implements Serializable {

    /**
     * Identifies the serialized form, so changing it makes streams written with the earlier value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 4378435697029710677L;
    private String id;
    private String rackProductOrderDescription;
    /**
     * BigDecimal keeps whatever scale the caller set, and equals compares scale as well as value,
     * so 1.0 and 1.00 are unequal under equals while compareTo reports them equal.
     */
    private BigDecimal totalPrice;
    private String deliveryAddress;
    private BigDecimal deliveryCharge;
    private String orderStatus;
    /**
     * expiredTimestamp and orderExpiredDateTime are two independent Date fields that the class
     * never relates, so check which one a consumer reads before changing either.
     */
    private Date expiredTimestamp;
    /**
     * transactionStatus and paymentType must be instances of the shared PaymentStatus and
     * PaymentCode types, while orderStatus and orderRedeemStatus accept any string.
     */
    private PaymentStatus transactionStatus;
    /**
     * The charge-prefixed fields are stored as given, and nothing here checks that the merchant
     * reference, transaction id, restUrlId and date belong to the same charge.
     */
    private String chargeMerchantRefId;
    private String chargeTransactionId;
    private String chargeRestUrlId;
    private Date chargeTransactionDate;
    /**
     * Both QR flags default to false, so an order reads as showing neither code unless a setter
     * turns one on.
     */
    private boolean showOrderQrcode;
    private boolean showProductQrcode;
    /**
     * Boxed, so null stays distinct from zero, and unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer repay;
    private PaymentCode paymentType;
    private String paymentTypeMessage;
    private Date orderExpiredDateTime;
    
    private String orderStatusMessage;
    private String productShortDescription;
    private String thumbnailImagePath;
    private String orderRedeemCode;
    private String orderRedeemStatus;
    private Date orderRedeemTimestamp;
    
    /**
     * Declared as ArrayList rather than List, so the setter accepts only that class, and a list
     * built with List.of or Arrays.asList must first be copied into a new ArrayList.
     */
    private ArrayList<RackProductOrderProductDto> rackProductOrderProductList;
    
    /**
     * The voucher count is stored separately from the group summary and is not derived from it.
     */
    private Integer expressTicketVoucherCount;
    private ExpressTicketVoucherGroupSummaryDto expressTicketVoucherGroupSummary;
    
    private String productOrderType;
    
	public String getChargeMerchantRefId() {
		return chargeMerchantRefId;
	}
	public String getChargeRestUrlId() {
		return chargeRestUrlId;
	}
	public Date getChargeTransactionDate() {
		return chargeTransactionDate;
	}
	public String getChargeTransactionId() {
		return chargeTransactionId;
	}
	
	public String getDeliveryAddress() {
		return deliveryAddress;
	}
	public BigDecimal getDeliveryCharge() {
		return deliveryCharge;
	}
	public Date getExpiredTimestamp() {
		return expiredTimestamp;
	}
	public Integer getExpressTicketVoucherCount() {
		return expressTicketVoucherCount;
	}
	public ExpressTicketVoucherGroupSummaryDto getExpressTicketVoucherGroupSummary() {
		return expressTicketVoucherGroupSummary;
	}
	public String getId() {
		return id;
	}
	public Date getOrderExpiredDateTime() {
		return orderExpiredDateTime;
	}
	public String getOrderRedeemCode() {
		return orderRedeemCode;
	}
	public String getOrderRedeemStatus() {
		return orderRedeemStatus;
	}
	public Date getOrderRedeemTimestamp() {
		return orderRedeemTimestamp;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getOrderStatusMessage() {
		return orderStatusMessage;
	}
	public PaymentCode getPaymentType() {
		return paymentType;
	}
	public String getPaymentTypeMessage() {
		return paymentTypeMessage;
	}
	public String getProductOrderType() {
		return productOrderType;
	}
	public String getProductShortDescription() {
		return productShortDescription;
	}
	public String getRackProductOrderDescription() {
		return rackProductOrderDescription;
	}
	/**
	 * Returns the stored list itself, so changes made through the returned reference alter this
	 * order.
	 */
	public ArrayList<RackProductOrderProductDto> getRackProductOrderProductList() {
		return rackProductOrderProductList;
	}

	public Integer getRepay() {
		return repay;
	}
	public String getThumbnailImagePath() {
		return thumbnailImagePath;
	}
	public BigDecimal getTotalPrice() {
		return totalPrice;
	}
	public PaymentStatus getTransactionStatus() {
		return transactionStatus;
	}
	public boolean isShowOrderQrcode() {
		return showOrderQrcode;
	}
	public boolean isShowProductQrcode() {
		return showProductQrcode;
	}
	public void setChargeMerchantRefId(String chargeMerchantRefId) {
		this.chargeMerchantRefId = chargeMerchantRefId;
	}
	public void setChargeRestUrlId(String chargeRestUrlId) {
		this.chargeRestUrlId = chargeRestUrlId;
	}
	public void setChargeTransactionDate(Date chargeTransactionDate) {
		this.chargeTransactionDate = chargeTransactionDate;
	}
	public void setChargeTransactionId(String chargeTransactionId) {
		this.chargeTransactionId = chargeTransactionId;
	}
	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	public void setDeliveryCharge(BigDecimal deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}
	public void setExpiredTimestamp(Date expiredTimestamp) {
		this.expiredTimestamp = expiredTimestamp;
	}
	public void setExpressTicketVoucherCount(Integer expressTicketVoucherCount) {
		this.expressTicketVoucherCount = expressTicketVoucherCount;
	}
	public void setExpressTicketVoucherGroupSummary(
			ExpressTicketVoucherGroupSummaryDto expressTicketVoucherGroupSummary) {
		this.expressTicketVoucherGroupSummary = expressTicketVoucherGroupSummary;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOrderExpiredDateTime(Date orderExpiredDateTime) {
		this.orderExpiredDateTime = orderExpiredDateTime;
	}
	public void setOrderRedeemCode(String orderRedeemCode) {
		this.orderRedeemCode = orderRedeemCode;
	}
	public void setOrderRedeemStatus(String orderRedeemStatus) {
		this.orderRedeemStatus = orderRedeemStatus;
	}
	public void setOrderRedeemTimestamp(Date orderRedeemTimestamp) {
		this.orderRedeemTimestamp = orderRedeemTimestamp;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setOrderStatusMessage(String orderStatusMessage) {
		this.orderStatusMessage = orderStatusMessage;
	}
	public void setPaymentType(PaymentCode paymentType) {
		this.paymentType = paymentType;
	}
	public void setPaymentTypeMessage(String paymentTypeMessage) {
		this.paymentTypeMessage = paymentTypeMessage;
	}
	public void setProductOrderType(String productOrderType) {
		this.productOrderType = productOrderType;
	}
	public void setProductShortDescription(String productShortDescription) {
		this.productShortDescription = productShortDescription;
	}
	public void setRackProductOrderDescription(String rackProductOrderDescription) {
		this.rackProductOrderDescription = rackProductOrderDescription;
	}
	public void setRackProductOrderProductList(
			ArrayList<RackProductOrderProductDto> rackProductOrderProductList) {
		this.rackProductOrderProductList = rackProductOrderProductList;
	}
	public void setRepay(Integer repay) {
		this.repay = repay;
	}
	public void setShowOrderQrcode(boolean showOrderQrcode) {
		this.showOrderQrcode = showOrderQrcode;
	}
	public void setShowProductQrcode(boolean showProductQrcode) {
		this.showProductQrcode = showProductQrcode;
	}
	public void setThumbnailImagePath(String thumbnailImagePath) {
		this.thumbnailImagePath = thumbnailImagePath;
	}
	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
	public void setTransactionStatus(PaymentStatus transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
    
}
