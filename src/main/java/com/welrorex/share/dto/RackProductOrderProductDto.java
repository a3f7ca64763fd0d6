/*
 * Carries one product line of an order as a mutable, serializable bean whose accessors store and
 * return references directly, with no checks or derived values. The subProductList field holds
 * further instances of this same class, so an instance can be the root of a tree of products.
 * Because the class has no equals or hashCode of its own, instances compare by identity. Date
 * fields are mutable objects shared with whoever set them, so altering a returned Date alters this
 * object. Every nested value must be serializable for the whole tree to serialize.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.dto.mobile.MobileRedeemResultDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RackProductOrderProductDto implements Serializable {
	/**
	 * A negative serialization identifier is valid; only its match with the value in a serialized
	 * stream matters, and changing it breaks reading older streams.
	 */
	private static final long serialVersionUID = -6870033212153519655L;
	
	/**
	 * Declared as the concrete ArrayList rather than List, so the setter accepts only ArrayList
	 * instances and callers holding another List type must copy into one.
	 */
	private ArrayList<RackProductOrderItemAttributeDto> attributeList;
	private String deliveryAddress;
	private String deliveryLocationCode;
	/**
	 * Enum-typed; null means unset, since no default is assigned.
	 */
	private DeliveryType deliveryType;
	private String deliveryTypeMessage;
	private Date expiredTimestamp;
	private MobileRedeemResultDto mobileRedeemResultDto;
	private BigDecimal price;
	private String productCode;
	private String productDescription;
	private String productId;
	private String productImageType;
	private List<String> productImageUrlList;
	private String productName;
	private String productRedeemDescription;
	/**
	 * Boxed Integer, so null is possible, and auto-unboxing it, as in int q = getQuantity(),
	 * throws NullPointerException.
	 */
	private Integer quantity;
	private String rackProductOrderId;
	private String redeemCode;
	/**
	 * Boxed like quantity; a null here means the interval was never set, not zero.
	 */
	private Integer redeemCodeRefreshInterval;
	private String redeemStatus;
	private Date redeemTimestamp;
	/**
	 * Also a boxed Integer that stays null until set.
	 */
	private Integer sameProductCount;
	/**
	 * Primitive booleans such as this default to false, so an unset flag cannot be told apart from
	 * an explicit false.
	 */
	private boolean selfRedeem; 
	private boolean shareAvailable;
	private Date startTimestamp;
	private String status;
	/**
	 * Elements are of this same class, giving nested product lines; each child can hold its own
	 * subProductList in turn.
	 */
	private ArrayList<RackProductOrderProductDto> subProductList;
	private String tacDetail;
	private String thumbnailImagePath;
	private String transactionId;
	private boolean transferAvailable;
	private String transferFromMemberId;
	private String transferFromNickname;
	private Date transferTimestamp;
	private String transferToNickname;
	/**
	 * Exposed through isTransferred and setTransferred; it is a separate flag from
	 * transferAvailable, and this class does not keep the two consistent.
	 */
	private boolean transferred;
	private boolean viaLink;
	
	
	public ArrayList<RackProductOrderItemAttributeDto> getAttributeList() {
		return attributeList;
	}
	public String getDeliveryAddress() {
		return deliveryAddress;
	}
	public String getDeliveryLocationCode() {
		return deliveryLocationCode;
	}
	public DeliveryType getDeliveryType() {
		return deliveryType;
	}
	public String getDeliveryTypeMessage() {
		return deliveryTypeMessage;
	}
	/**
	 * Returns the stored Date itself; calling setTime on it changes this object's timestamp too.
	 */
	public Date getExpiredTimestamp() {
		return expiredTimestamp;
	}
	
	
	public MobileRedeemResultDto getMobileRedeemResultDto() {
		return mobileRedeemResultDto;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getProductDescription() {
		return productDescription;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductImageType() {
		return productImageType;
	}
	public List<String> getProductImageUrlList() {
		return productImageUrlList;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductRedeemDescription() {
		return productRedeemDescription;
	}
	/**
	 * May return null; callers doing arithmetic should check before unboxing.
	 */
	public Integer getQuantity() {
		return quantity;
	}
	public String getRackProductOrderId() {
		return rackProductOrderId;
	}
	public String getRedeemCode() {
		return redeemCode;
	}
	public Integer getRedeemCodeRefreshInterval() {
		return redeemCodeRefreshInterval;
	}
	public String getRedeemStatus() {
		return redeemStatus;
	}
	public Date getRedeemTimestamp() {
		return redeemTimestamp;
	}
	public Integer getSameProductCount() {
		return sameProductCount;
	}
	public Date getStartTimestamp() {
		return startTimestamp;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Returns the live child list; adding an element here adds it to this product's tree.
	 */
	public ArrayList<RackProductOrderProductDto> getSubProductList() {
		return subProductList;
	}
	public String getTacDetail() {
		return tacDetail;
	}
	public String getThumbnailImagePath() {
		return thumbnailImagePath;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public String getTransferFromMemberId() {
		return transferFromMemberId;
	}
	public String getTransferFromNickname() {
		return transferFromNickname;
	}
	public Date getTransferTimestamp() {
		return transferTimestamp;
	}
	public String getTransferToNickname() {
		return transferToNickname;
	}
	public boolean isSelfRedeem() {
		return selfRedeem;
	}
	public boolean isShareAvailable() {
		return shareAvailable;
	}
	public boolean isTransferAvailable() {
		return transferAvailable;
	}
	
	public boolean isTransferred() {
		return transferred;
	}
	public boolean isViaLink() {
		return viaLink;
	}
	/**
	 * The ArrayList parameter type means a List from Arrays.asList or List.of is rejected at
	 * compile time.
	 */
	public void setAttributeList(
			ArrayList<RackProductOrderItemAttributeDto> attributeList) {
		this.attributeList = attributeList;
	}
	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	public void setDeliveryLocationCode(String deliveryLocationCode) {
		this.deliveryLocationCode = deliveryLocationCode;
	}
	public void setDeliveryType(DeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}
	public void setDeliveryTypeMessage(String deliveryTypeMessage) {
		this.deliveryTypeMessage = deliveryTypeMessage;
	}
	public void setExpiredTimestamp(Date expiredTimestamp) {
		this.expiredTimestamp = expiredTimestamp;
	}
	
	
	public void setMobileRedeemResultDto(MobileRedeemResultDto mobileRedeemResultDto) {
		this.mobileRedeemResultDto = mobileRedeemResultDto;
	}
	/**
	 * Stored as given, with whatever scale the BigDecimal has, so 1.5 and 1.50 stay distinct under
	 * equals.
	 */
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductImageType(String productImageType) {
		this.productImageType = productImageType;
	}
	public void setProductImageUrlList(List<String> productImageUrlList) {
		this.productImageUrlList = productImageUrlList;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductRedeemDescription(String productRedeemDescription) {
		this.productRedeemDescription = productRedeemDescription;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public void setRackProductOrderId(String rackProductOrderId) {
		this.rackProductOrderId = rackProductOrderId;
	}
	public void setRedeemCode(String redeemCode) {
		this.redeemCode = redeemCode;
	}
	public void setRedeemCodeRefreshInterval(Integer redeemCodeRefreshInterval) {
		this.redeemCodeRefreshInterval = redeemCodeRefreshInterval;
	}
	public void setRedeemStatus(String redeemStatus) {
		this.redeemStatus = redeemStatus;
	}
	public void setRedeemTimestamp(Date redeemTimestamp) {
		this.redeemTimestamp = redeemTimestamp;
	}
	public void setSameProductCount(Integer sameProductCount) {
		this.sameProductCount = sameProductCount;
	}
	public void setSelfRedeem(boolean selfRedeem) {
		this.selfRedeem = selfRedeem;
	}
	public void setShareAvailable(boolean shareAvailable) {
		this.shareAvailable = shareAvailable;
	}
	public void setStartTimestamp(Date startTimestamp) {
		this.startTimestamp = startTimestamp;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Passing a list that contains this same instance creates a cycle, since the elements are not
	 * checked; recursive walks over such a tree never terminate.
	 */
	public void setSubProductList(
			ArrayList<RackProductOrderProductDto> subProductList) {
		this.subProductList = subProductList;
	}
	public void setTacDetail(String tacDetail) {
		this.tacDetail = tacDetail;
	}
	public void setThumbnailImagePath(String thumbnailImagePath) {
		this.thumbnailImagePath = thumbnailImagePath;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public void setTransferAvailable(boolean transferAvailable) {
		this.transferAvailable = transferAvailable;
	}
	public void setTransferFromMemberId(String transferFromMemberId) {
		this.transferFromMemberId = transferFromMemberId;
	}
	public void setTransferFromNickname(String transferFromNickname) {
		this.transferFromNickname = transferFromNickname;
	}
	public void setTransferTimestamp(Date transferTimestamp) {
		this.transferTimestamp = transferTimestamp;
	}
	public void setTransferToNickname(String transferToNickname) {
		this.transferToNickname = transferToNickname;
	}
	
	/**
	 * Setting this does not touch transferTimestamp or the nickname fields; each must be set
	 * separately.
	 */
	public void setTransferred(boolean transferred) {
		this.transferred = transferred;
	}
	public void setViaLink(boolean viaLink) {
		this.viaLink = viaLink;
	}
	
	
	

}
