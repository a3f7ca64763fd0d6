/*
 * Describes a product template as a plain serializable holder. It stores names, descriptions, gift
 * names, tags and the fields ending in TacDetail, each in a base form plus En, Tc and Sc variants,
 * alongside pricing, a quota and counters, display and redeem windows, redeem locations, media and
 * status. Setters store each value as given and getters return it, with no validation and no link
 * between related fields. Changing one price, date form or location list never updates another, so
 * a caller must keep them consistent itself. Collections and Dates are shared by reference between
 * the caller and this object.
 */
package com.welrorex.share.dto.merchant;

import com.welrorex.share.constants.RackProductTemplateType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MerchantRackProductTemplateDto implements Serializable
{	
	/**
	 * Fixed stream identifier for Java serialization; if it changes, previously serialized
	 * templates fail to deserialize.
	 */
	private static final long serialVersionUID = -6568314152549325820L;

	private String id;
	private String merchantUserId;
	/**
	 * The base name and its En, Tc and Sc variants are four independent fields; none falls back to
	 * another when it is null.
	 */
	private String productName;
	private String productEnName;
	private String productTcName;
	private String productScName;
	private String productDescription;
	private String productEnDescription;
	private String productTcDescription;
	private String productScDescription;
	private String giftName;
	private String enGiftName;
	private String tcGiftName;
	private String scGiftName;
	/**
	 * Enum value stored as given and null until set; the class itself never branches on it.
	 */
	private RackProductTemplateType templateType;
	private String tag;
	private String enTag;
	private String tcTag;
	private String scTag;
	/**
	 * Each of the five price fields is set on its own, and none is computed from the others here.
	 * For example, setting originalPrice to 100 and discountPercentage to 20 leaves sellingPrice
	 * and effectivePrice unchanged.
	 */
	private BigDecimal originalPrice;
	/**
	 * Boxed Integer, so "no percentage" is null, which is different from 0.
	 */
	private Integer discountPercentage;
	private BigDecimal discountAmount;
	private BigDecimal sellingPrice;
	private BigDecimal effectivePrice;
	/**
	 * The counts quota, couponPackageSize, purchaseCount and redeemCount are primitive ints that
	 * read 0 when unset. Nothing here checks a count against the quota.
	 */
	private int quota;
	private int couponPackageSize;
	private String tacDetail;
	private String enTacDetail;
	private String tcTacDetail;
	private String scTacDetail;
	/**
	 * The display window bounds are Dates held by reference, and nothing checks that the start is
	 * before the end.
	 */
	private Date startDisplayTimestamp;
	private Date endDisplayTimestamp;
	/**
	 * Redeem window as Date values, kept apart from the string startRedeemDate and endRedeemDate;
	 * setting one form does not update the other.
	 */
	private Date startRedeemTimeTimestamp;
	private Date endRedeemTimeTimestamp;
	/**
	 * Redeem dates held as plain strings with no parsing or format check in this class.
	 */
	private String startRedeemDate;
	private String endRedeemDate;
	/**
	 * Boxed Integer, so null means unset, unlike the int defaultRedeemAfterDay in the value-up
	 * coupon config, which reads 0 when unset.
	 */
	private Integer redeemAfterDay;
	/**
	 * The string entries and the redeemLocationDetails list are set separately; their sizes and
	 * order are not kept in step.
	 */
	private List<String> redeemLocations;
	private List<MerchantRestaurantListDisplayDto> redeemLocationDetails;
	/**
	 * Map from a string key to a list of strings, stored by reference. Adding a key through the
	 * map returned by getRedeemDate changes this template's data.
	 */
	private Map<String,List<String>> redeemDate;
	/**
	 * Serializing the template writes this list, so its element type must be Serializable for the
	 * write to succeed.
	 */
	private List<RackProductTemplateMediaDto> medias;
	/**
	 * Primitive flag that reads false until setEditable is called.
	 */
	private boolean editable;
	private int purchaseCount;
	private int redeemCount;
	/**
	 * Free-text status with no fixed set of allowed values enforced here.
	 */
	private String status;
	/**
	 * Four variant fields set independently of the tacDetail group above.
	 */
	private String customTacDetail;
	private String enCustomTacDetail;
	private String tcCustomTacDetail;
	private String scCustomTacDetail;
	private String productCode;
	
	public int getCouponPackageSize()
	{
		return couponPackageSize;
	}
	public String getCustomTacDetail()
	{
		return customTacDetail;
	}
	public BigDecimal getDiscountAmount()
	{
		return discountAmount;
	}
	public Integer getDiscountPercentage()
	{
		return discountPercentage;
	}
	public BigDecimal getEffectivePrice()
	{
		return effectivePrice;
	}
	public String getEnCustomTacDetail()
	{
		return enCustomTacDetail;
	}
	public String getEnGiftName()
	{
		return enGiftName;
	}
	public String getEnTacDetail()
	{
		return enTacDetail;
	}
	public String getEnTag()
	{
		return enTag;
	}
	public Date getEndDisplayTimestamp()
	{
		return endDisplayTimestamp;
	}
	public String getEndRedeemDate()
	{
		return endRedeemDate;
	}
	public Date getEndRedeemTimeTimestamp()
	{
		return endRedeemTimeTimestamp;
	}
	public String getGiftName()
	{
		return giftName;
	}
	public String getId()
	{
		return id;
	}
	public List<RackProductTemplateMediaDto> getMedias()
	{
		return medias;
	}
	public String getMerchantUserId()
	{
		return merchantUserId;
	}
	public BigDecimal getOriginalPrice()
	{
		return originalPrice;
	}
	public String getProductCode()
	{
		return productCode;
	}
	public String getProductDescription()
	{
		return productDescription;
	}
	public String getProductEnDescription()
	{
		return productEnDescription;
	}
	public String getProductEnName()
	{
		return productEnName;
	}
	public String getProductName()
	{
		return productName;
	}
	public String getProductScDescription()
	{
		return productScDescription;
	}
	public String getProductScName()
	{
		return productScName;
	}
	public String getProductTcDescription()
	{
		return productTcDescription;
	}
	public String getProductTcName()
	{
		return productTcName;
	}
	public int getPurchaseCount()
	{
		return purchaseCount;
	}
	public int getQuota()
	{
		return quota;
	}
	public Integer getRedeemAfterDay()
	{
		return redeemAfterDay;
	}
	public int getRedeemCount()
	{
		return redeemCount;
	}
	/**
	 * Returns the live map rather than a copy, so callers share its state.
	 */
	public Map<String, List<String>> getRedeemDate()
	{
		return redeemDate;
	}
	public List<MerchantRestaurantListDisplayDto> getRedeemLocationDetails()
	{
		return redeemLocationDetails;
	}
	public List<String> getRedeemLocations()
	{
		return redeemLocations;
	}
	public String getScCustomTacDetail()
	{
		return scCustomTacDetail;
	}
	public String getScGiftName()
	{
		return scGiftName;
	}
	public String getScTacDetail()
	{
		return scTacDetail;
	}
	public String getScTag()
	{
		return scTag;
	}
	public BigDecimal getSellingPrice()
	{
		return sellingPrice;
	}
	public Date getStartDisplayTimestamp()
	{
		return startDisplayTimestamp;
	}
	public String getStartRedeemDate()
	{
		return startRedeemDate;
	}
	public Date getStartRedeemTimeTimestamp()
	{
		return startRedeemTimeTimestamp;
	}
	public String getStatus()
	{
		return status;
	}
	public String getTacDetail()
	{
		return tacDetail;
	}
	public String getTag()
	{
		return tag;
	}
	public String getTcCustomTacDetail()
	{
		return tcCustomTacDetail;
	}
	public String getTcGiftName()
	{
		return tcGiftName;
	}
	public String getTcTacDetail()
	{
		return tcTacDetail;
	}
	public String getTcTag()
	{
		return tcTag;
	}
	public RackProductTemplateType getTemplateType()
	{
		return templateType;
	}
	public boolean isEditable()
	{
		return editable;
	}
	public void setCouponPackageSize(int couponPackageSize)
	{
		this.couponPackageSize = couponPackageSize;
	}
	public void setCustomTacDetail(String customTacDetail)
	{
		this.customTacDetail = customTacDetail;
	}
	public void setDiscountAmount(BigDecimal discountAmount)
	{
		this.discountAmount = discountAmount;
	}
	public void setDiscountPercentage(Integer discountPercentage)
	{
		this.discountPercentage = discountPercentage;
	}
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	public void setEffectivePrice(BigDecimal effectivePrice)
	{
		this.effectivePrice = effectivePrice;
	}
	public void setEnCustomTacDetail(String enCustomTacDetail)
	{
		this.enCustomTacDetail = enCustomTacDetail;
	}
	public void setEnGiftName(String enGiftName)
	{
		this.enGiftName = enGiftName;
	}
	public void setEnTacDetail(String enTacDetail)
	{
		this.enTacDetail = enTacDetail;
	}
	public void setEnTag(String enTag)
	{
		this.enTag = enTag;
	}
	public void setEndDisplayTimestamp(Date endDisplayTimestamp)
	{
		this.endDisplayTimestamp = endDisplayTimestamp;
	}
	public void setEndRedeemDate(String endRedeemDate)
	{
		this.endRedeemDate = endRedeemDate;
	}
	public void setEndRedeemTimeTimestamp(Date endRedeemTimeTimestamp)
	{
		this.endRedeemTimeTimestamp = endRedeemTimeTimestamp;
	}
	public void setGiftName(String giftName)
	{
		this.giftName = giftName;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setMedias(List<RackProductTemplateMediaDto> medias)
	{
		this.medias = medias;
	}
	public void setMerchantUserId(String merchantUserId)
	{
		this.merchantUserId = merchantUserId;
	}
	public void setOriginalPrice(BigDecimal originalPrice)
	{
		this.originalPrice = originalPrice;
	}
	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}
	public void setProductDescription(String productDescription)
	{
		this.productDescription = productDescription;
	}
	public void setProductEnDescription(String productEnDescription)
	{
		this.productEnDescription = productEnDescription;
	}
	public void setProductEnName(String productEnName)
	{
		this.productEnName = productEnName;
	}
	public void setProductName(String productName)
	{
		this.productName = productName;
	}
	public void setProductScDescription(String productScDescription)
	{
		this.productScDescription = productScDescription;
	}
	public void setProductScName(String productScName)
	{
		this.productScName = productScName;
	}
	public void setProductTcDescription(String productTcDescription)
	{
		this.productTcDescription = productTcDescription;
	}
	public void setProductTcName(String productTcName)
	{
		this.productTcName = productTcName;
	}
	public void setPurchaseCount(int purchaseCount)
	{
		this.purchaseCount = purchaseCount;
	}
	public void setQuota(int quota)
	{
		this.quota = quota;
	}
	public void setRedeemAfterDay(Integer redeemAfterDay)
	{
		this.redeemAfterDay = redeemAfterDay;
	}
	public void setRedeemCount(int redeemCount)
	{
		this.redeemCount = redeemCount;
	}
	/**
	 * Stores the caller's map reference, and null is accepted.
	 */
	public void setRedeemDate(Map<String, List<String>> redeemDate)
	{
		this.redeemDate = redeemDate;
	}
	public void setRedeemLocationDetails(List<MerchantRestaurantListDisplayDto> redeemLocationDetails)
	{
		this.redeemLocationDetails = redeemLocationDetails;
	}
	public void setRedeemLocations(List<String> redeemLocations)
	{
		this.redeemLocations = redeemLocations;
	}
	public void setScCustomTacDetail(String scCustomTacDetail)
	{
		this.scCustomTacDetail = scCustomTacDetail;
	}
	public void setScGiftName(String scGiftName)
	{
		this.scGiftName = scGiftName;
	}
	public void setScTacDetail(String scTacDetail)
	{
		this.scTacDetail = scTacDetail;
	}
	public void setScTag(String scTag)
	{
		this.scTag = scTag;
	}
	public void setSellingPrice(BigDecimal sellingPrice)
	{
		this.sellingPrice = sellingPrice;
	}
	public void setStartDisplayTimestamp(Date startDisplayTimestamp)
	{
		this.startDisplayTimestamp = startDisplayTimestamp;
	}
	public void setStartRedeemDate(String startRedeemDate)
	{
		this.startRedeemDate = startRedeemDate;
	}
	public void setStartRedeemTimeTimestamp(Date startRedeemTimeTimestamp)
	{
		this.startRedeemTimeTimestamp = startRedeemTimeTimestamp;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public void setTacDetail(String tacDetail)
	{
		this.tacDetail = tacDetail;
	}
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	public void setTcCustomTacDetail(String tcCustomTacDetail)
	{
		this.tcCustomTacDetail = tcCustomTacDetail;
	}
	public void setTcGiftName(String tcGiftName)
	{
		this.tcGiftName = tcGiftName;
	}
	public void setTcTacDetail(String tcTacDetail)
	{
		this.tcTacDetail = tcTacDetail;
	}
	public void setTcTag(String tcTag)
	{
		this.tcTag = tcTag;
	}
	public void setTemplateType(RackProductTemplateType templateType)
	{
		this.templateType = templateType;
	}
}
