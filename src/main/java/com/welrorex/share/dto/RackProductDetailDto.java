/*
 * Carries the full detail of one product as a mutable, serializable bean with an implicit
 * no-argument constructor and a plain accessor pair for every field. Each getter returns the
 * stored reference and each setter stores the given one, so lists and nested objects are shared
 * with whoever set or reads them, and a change made through either side shows on the other.
 * Nothing is derived or checked here: reference fields start null, int fields 0 and boolean fields
 * false until set. Nested DTOs and list elements must themselves be serializable for Java
 * serialization of an instance to succeed.
 */
package com.welrorex.share.dto;

import com.welrorex.share.dto.mobile.MobileRackProductGroupConfigDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RackProductDetailDto implements Serializable {
	/**
	 * Fixed identifier for Java serialization; altering it breaks reading of instances written
	 * with the old value.
	 */
	private static final long serialVersionUID = 125928804753547637L;


	private List<RackProductAttributeDto> attributeList;
	/**
	 * Boxed Boolean, so it has three states: null when never set, true or false; unboxing a null
	 * here throws NullPointerException.
	 */
	private Boolean bookmark;
	private String brandImage;
	private String brandName;
	/**
	 * Prices are BigDecimal, so equals treats 10.0 and 10.00 as different; use compareTo to
	 * compare values.
	 */
	private BigDecimal cashCouponOriginalPrice;
	private BigDecimal cashCouponSellingPrice;
	private String discountDescription;
	private String iconImageUrl;
	private BigDecimal originalPrice;
	/**
	 * Boxed like bookmark, so a null means never set, which is distinct from false.
	 */
	private Boolean packageCashCoupon;
	private String packageIconImage;
	private List<RackProductPackageDto> packageList;
	/**
	 * Primitive int: an unset limit reads as 0, indistinguishable from an explicit zero.
	 */
	private int personLimit;
	private String productCode;
	private String productDescription;
	private String productImageType;
	private List<String> productImageUrlList;
	private String productName;
	private String productRedeemDescription;
	private List<RackProductSetDetailDto> productSetDetailList;
	private String productShortDescription;
	private String productType;
	private List<PromotionTagDto> promotionTagList;
	/**
	 * Primitive like personLimit, so an unset value also reads as 0.
	 */
	private int quantityPerOrder;
	/**
	 * Typed with a class from the mobile DTO package, so this shared DTO depends on that package
	 * at compile time.
	 */
	private MobileRackProductGroupConfigDto rackItemGroupConfig;
	/**
	 * Same element type as relatedProductList, but the two are separate fields that are set
	 * independently.
	 */
	private List<RackProductSummaryDto> recommendProductList;
	private RedeemGroupDto redeemGroup;
	private List<RackProductSummaryDto> relatedProductList;
	/**
	 * Primitive boolean defaulting to false; its accessor is isHasMoreRelatedProduct, from which
	 * JavaBeans introspection derives the property name hasMoreRelatedProduct.
	 */
	private boolean hasMoreRelatedProduct;
	/**
	 * Primitive int defaulting to 0; any value, negative included, is accepted by its setter.
	 */
	private int remainingQuota;
	private BigDecimal sellingPrice;
	private boolean shareAvailable;
	private String status;
	private String tacDetail;
	private List<RackProductTagDto> tagList;
	
	
	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from the result changes
	 * this object's state.
	 */
	public List<RackProductAttributeDto> getAttributeList() {
		return attributeList;
	}
	/**
	 * Uses the get prefix rather than is because the field is the wrapper Boolean, not a primitive
	 * boolean.
	 */
	public Boolean getBookmark() {
		return bookmark;
	}
	public String getBrandImage() {
		return brandImage;
	}

	public String getBrandName() {
		return brandName;
	}
	public BigDecimal getCashCouponOriginalPrice() {
		return cashCouponOriginalPrice;
	}
	public BigDecimal getCashCouponSellingPrice() {
		return cashCouponSellingPrice;
	}
	public String getDiscountDescription() {
		return discountDescription;
	}
	public String getIconImageUrl() {
		return iconImageUrl;
	}
	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}
	public Boolean getPackageCashCoupon() {
		return packageCashCoupon;
	}
	public String getPackageIconImage() {
		return packageIconImage;
	}
	public List<RackProductPackageDto> getPackageList() {
		return packageList;
	}
	/**
	 * Returns 0 both when the limit was set to zero and when it was never set.
	 */
	public int getPersonLimit() {
		return personLimit;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getProductDescription() {
		return productDescription;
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
	public List<RackProductSetDetailDto> getProductSetDetailList() {
		return productSetDetailList;
	}
	public String getProductShortDescription() {
		return productShortDescription;
	}
	public String getProductType() {
		return productType;
	}
	public List<PromotionTagDto> getPromotionTagList() {
		return promotionTagList;
	}
	public int getQuantityPerOrder() {
		return quantityPerOrder;
	}
	public MobileRackProductGroupConfigDto getRackItemGroupConfig() {
		return rackItemGroupConfig;
	}
	public List<RackProductSummaryDto> getRecommendProductList() {
		return recommendProductList;
	}
	public RedeemGroupDto getRedeemGroup() {
		return redeemGroup;
	}
	public List<RackProductSummaryDto> getRelatedProductList() {
		return relatedProductList;
	}
	public int getRemainingQuota() {
		return remainingQuota;
	}
	public BigDecimal getSellingPrice() {
		return sellingPrice;
	}
	public String getStatus() {
		return status;
	}
	public String getTacDetail() {
		return tacDetail;
	}
	public List<RackProductTagDto> getTagList() {
		return tagList;
	}
	/**
	 * The is prefix follows the JavaBeans rule for primitive boolean properties.
	 */
	public boolean isHasMoreRelatedProduct() {
		return hasMoreRelatedProduct;
	}
	public boolean isShareAvailable() {
		return shareAvailable;
	}
	/**
	 * Stores the caller's list reference; a null argument returns the field to its unset state.
	 */
	public void setAttributeList(List<RackProductAttributeDto> attributeList) {
		this.attributeList = attributeList;
	}
	public void setBookmark(Boolean bookmark) {
		this.bookmark = bookmark;
	}
	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public void setCashCouponOriginalPrice(BigDecimal cashCouponOriginalPrice) {
		this.cashCouponOriginalPrice = cashCouponOriginalPrice;
	}
	public void setCashCouponSellingPrice(BigDecimal cashCouponSellingPrice) {
		this.cashCouponSellingPrice = cashCouponSellingPrice;
	}
	public void setDiscountDescription(String discountDescription) {
		this.discountDescription = discountDescription;
	}
	/**
	 * Pairs with isHasMoreRelatedProduct; this setter name and the is-getter together form the
	 * hasMoreRelatedProduct property.
	 */
	public void setHasMoreRelatedProduct(boolean hasMoreRelatedProduct) {
		this.hasMoreRelatedProduct = hasMoreRelatedProduct;
	}
	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}
	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}
	public void setPackageCashCoupon(Boolean packageCashCoupon) {
		this.packageCashCoupon = packageCashCoupon;
	}
	public void setPackageIconImage(String packageIconImage) {
		this.packageIconImage = packageIconImage;
	}
	public void setPackageList(List<RackProductPackageDto> packageList) {
		this.packageList = packageList;
	}
	public void setPersonLimit(int personLimit) {
		this.personLimit = personLimit;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public void setProductImageType(String productImageType) {
		this.productImageType = productImageType;
	}
	/**
	 * The list passed in becomes this object's list, so later changes the caller makes to it
	 * appear here too.
	 */
	public void setProductImageUrlList(List<String> productImageUrlList) {
		this.productImageUrlList = productImageUrlList;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductRedeemDescription(String productRedeemDescription) {
		this.productRedeemDescription = productRedeemDescription;
	}
	public void setProductSetDetailList(
			List<RackProductSetDetailDto> productSetDetailList) {
		this.productSetDetailList = productSetDetailList;
	}
	public void setProductShortDescription(String productShortDescription) {
		this.productShortDescription = productShortDescription;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public void setPromotionTagList(List<PromotionTagDto> promotionTagList) {
		this.promotionTagList = promotionTagList;
	}
	public void setQuantityPerOrder(int quantityPerOrder) {
		this.quantityPerOrder = quantityPerOrder;
	}
	/**
	 * Accepts the mobile config DTO directly; nothing converts or checks it.
	 */
	public void setRackItemGroupConfig(
			MobileRackProductGroupConfigDto rackItemGroupConfig) {
		this.rackItemGroupConfig = rackItemGroupConfig;
	}
	public void setRecommendProductList(
			List<RackProductSummaryDto> recommendProductList) {
		this.recommendProductList = recommendProductList;
	}
	public void setRedeemGroup(RedeemGroupDto redeemGroup) {
		this.redeemGroup = redeemGroup;
	}
	public void setRelatedProductList(List<RackProductSummaryDto> relatedProductList) {
		this.relatedProductList = relatedProductList;
	}
	/**
	 * Any int is accepted, including negatives; no range is enforced here.
	 */
	public void setRemainingQuota(int remainingQuota) {
		this.remainingQuota = remainingQuota;
	}
	public void setSellingPrice(BigDecimal sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
	public void setShareAvailable(boolean shareAvailable) {
		this.shareAvailable = shareAvailable;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTacDetail(String tacDetail) {
		this.tacDetail = tacDetail;
	}
	public void setTagList(List<RackProductTagDto> tagList) {
		this.tagList = tagList;
	}
	
	

}
