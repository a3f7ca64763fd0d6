/*
 * Carries one queue ticket's state and display data for a mobile client as a mutable bean, with
 * each private field read and written only through a plain getter and setter that neither
 * validate, convert nor derive anything. Identity and confirmation fields, ticket and table
 * classification, availability flags, the express-ticket alternate number and table type,
 * promotion and product lists, the rest-prefixed display fields and the time-session fields are
 * all independent. Nothing in the class ties one field to another, so whoever fills it must keep
 * them consistent. No constructor is declared, so the implicit no-argument one leaves object
 * fields null and the four booleans false until setters run.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.JooxDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.TicketPromotionDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MobileQueueTicketDto implements Serializable {

	/**
	 * Java serialization compares this value with the one recorded in a serialized stream, and
	 * changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException; adding fields does not require changing it.
	 */
	private static final long serialVersionUID = -2638961911504490990L;
	
	private String id;
	private Date createTimestamp;
	private String confirmStatus;
	private Date confirmTimestamp;
	/**
	 * Stored and returned verbatim; this class neither encrypts nor decrypts anything, so the
	 * content is whatever the caller that sets it put there.
	 */
	private String encryptedString;
	
	private String status;
	private String tableType;
	private String tableTypeName;
	
	/**
	 * These four are primitives and cannot hold null, so an unset flag reads as false and a reader
	 * cannot tell a flag that was never provided from one set to false.
	 */
	private boolean expressTicket;
	private boolean preOrderAvailable;
	private boolean shareAvailable;
	private boolean sizeSelectable;
	
	/**
	 * Boxed Integer fields stay null until set, so code that unboxes them, for example subtracting
	 * previousTicketNumber from ticketNumber, must check for null first or get a
	 * NullPointerException.
	 */
	private Integer tableSize;
	private Integer ticketNumber;
    private Integer previousTicketNumber;
    
    /**
     * Paired with expressTicketVirtualTableType, but the two have separate setters, and nothing
     * here requires them when expressTicket is true or clears them when it is false.
     */
    private Integer expressTicketVirtualTicketNumber;
    private String expressTicketVirtualTableType;
    private TicketPromotionDto ticketPromotion;
    
    /**
     * Both product lists are held by reference: the getters return the stored list itself, so
     * modifying the returned list changes this object's contents, and a list never set stays null
     * rather than empty.
     */
    private List<RackProductSummaryDto> recommendProductList;
    private List<RackProductSummaryDto> relatedProductList;
    
    private String termsAndConditions;
    private String counterName;
    
    /**
     * The rest-prefixed fields are plain strings; no format is checked here, so a colour, URL or
     * phone value reaches the reader exactly as it was set.
     */
    private String restAddress;
    private String restBrandName;
    private String restBrandBackgroundColor;
    private String restBrandForegroundColor;
    private String restImageUrl;
    private String restName;
    private String restPhone;
    private String restType;
    private String restUrlId;
    
    private String ticketType;
    private String ticketTypeName;
    
    /**
     * The time-session id, label and description are set independently, and nothing keeps the
     * label and description matching the id.
     */
    private String timeSessionId;
    private String timeSessionLabel;
    private String timeSessionDesc;
    
    private String hostMemberId;
    
    private JooxDto joox;
    
    /**
     * Java serialization of this DTO also serializes every referenced object, including each list
     * element, so the element types and the list implementation stored here must be serializable
     * for it to succeed.
     */
    private List<SelectTagDto> selectTagList;
    
	public String getConfirmStatus() {
		return confirmStatus;
	}
	public Date getConfirmTimestamp() {
		return confirmTimestamp;
	}
	public String getCounterName() {
		return counterName;
	}
	public Date getCreateTimestamp() {
		return createTimestamp;
	}
	public String getEncryptedString() {
		return encryptedString;
	}
	/**
	 * Uses the get prefix where the other three boolean accessors use is; for a boolean, bean
	 * introspection accepts either form and derives the property name expressTicket from both.
	 */
	public boolean getExpressTicket() {
		return expressTicket;
	}
	public String getExpressTicketVirtualTableType() {
		return expressTicketVirtualTableType;
	}
	public Integer getExpressTicketVirtualTicketNumber() {
		return expressTicketVirtualTicketNumber;
	}
	public String getHostMemberId() {
		return hostMemberId;
	}
	public String getId() {
		return id;
	}
	public JooxDto getJoox() {
		return joox;
	}
	public Integer getPreviousTicketNumber() {
		return previousTicketNumber;
	}
	public List<RackProductSummaryDto> getRecommendProductList() {
		return recommendProductList;
	}
	public List<RackProductSummaryDto> getRelatedProductList() {
		return relatedProductList;
	}
	public String getRestAddress() {
		return restAddress;
	}
	public String getRestBrandBackgroundColor() {
		return restBrandBackgroundColor;
	}
	public String getRestBrandForegroundColor() {
		return restBrandForegroundColor;
	}
	public String getRestBrandName() {
		return restBrandName;
	}
	public String getRestImageUrl() {
		return restImageUrl;
	}
	public String getRestName() {
		return restName;
	}
	public String getRestPhone() {
		return restPhone;
	}
	public String getRestType() {
		return restType;
	}
	public String getRestUrlId() {
		return restUrlId;
	}
	public List<SelectTagDto> getSelectTagList() {
		return selectTagList;
	}
	public String getStatus() {
		return status;
	}
	public Integer getTableSize() {
		return tableSize;
	}
	public String getTableType() {
		return tableType;
	}
	public String getTableTypeName() {
		return tableTypeName;
	}
	public String getTermsAndConditions() {
		return termsAndConditions;
	}
	public Integer getTicketNumber() {
		return ticketNumber;
	}
	public TicketPromotionDto getTicketPromotion() {
		return ticketPromotion;
	}
	public String getTicketType() {
		return ticketType;
	}
	public String getTicketTypeName() {
		return ticketTypeName;
	}
	public String getTimeSessionDesc() {
		return timeSessionDesc;
	}
	public String getTimeSessionId() {
		return timeSessionId;
	}
	public String getTimeSessionLabel() {
		return timeSessionLabel;
	}
	public boolean isPreOrderAvailable() {
		return preOrderAvailable;
	}
	public boolean isShareAvailable() {
		return shareAvailable;
	}
	public boolean isSizeSelectable() {
		return sizeSelectable;
	}
	public void setConfirmStatus(String confirmStatus) {
		this.confirmStatus = confirmStatus;
	}
	public void setConfirmTimestamp(Date confirmTimestamp) {
		this.confirmTimestamp = confirmTimestamp;
	}
	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}
	public void setCreateTimestamp(Date createTimestamp) {
		this.createTimestamp = createTimestamp;
	}
	public void setEncryptedString(String encryptedString) {
		this.encryptedString = encryptedString;
	}
	/**
	 * Forms the writable side of the expressTicket property together with getExpressTicket, so the
	 * setter name must keep matching that property name or bean tools will see the property as
	 * read-only.
	 */
	public void setExpressTicket(boolean expressTicket) {
		this.expressTicket = expressTicket;
	}
	public void setExpressTicketVirtualTableType(
			String expressTicketVirtualTableType) {
		this.expressTicketVirtualTableType = expressTicketVirtualTableType;
	}
	public void setExpressTicketVirtualTicketNumber(
			Integer expressTicketVirtualTicketNumber) {
		this.expressTicketVirtualTicketNumber = expressTicketVirtualTicketNumber;
	}
	public void setHostMemberId(String hostMemberId) {
		this.hostMemberId = hostMemberId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJoox(JooxDto joox) {
		this.joox = joox;
	}
	public void setPreOrderAvailable(boolean preOrderAvailable) {
		this.preOrderAvailable = preOrderAvailable;
	}
	public void setPreviousTicketNumber(Integer previousTicketNumber) {
		this.previousTicketNumber = previousTicketNumber;
	}
	public void setRecommendProductList(
			List<RackProductSummaryDto> recommendProductList) {
		this.recommendProductList = recommendProductList;
	}
	public void setRelatedProductList(List<RackProductSummaryDto> relatedProductList) {
		this.relatedProductList = relatedProductList;
	}
	public void setRestAddress(String restAddress) {
		this.restAddress = restAddress;
	}
	public void setRestBrandBackgroundColor(String restBrandBackgroundColor) {
		this.restBrandBackgroundColor = restBrandBackgroundColor;
	}
	public void setRestBrandForegroundColor(String restBrandForegroundColor) {
		this.restBrandForegroundColor = restBrandForegroundColor;
	}
	public void setRestBrandName(String restBrandName) {
		this.restBrandName = restBrandName;
	}
	public void setRestImageUrl(String restImageUrl) {
		this.restImageUrl = restImageUrl;
	}
	public void setRestName(String restName) {
		this.restName = restName;
	}
	public void setRestPhone(String restPhone) {
		this.restPhone = restPhone;
	}
	public void setRestType(String restType) {
		this.restType = restType;
	}
	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}
	public void setSelectTagList(List<SelectTagDto> selectTagList) {
		this.selectTagList = selectTagList;
	}
	public void setShareAvailable(boolean shareAvailable) {
		this.shareAvailable = shareAvailable;
	}
	public void setSizeSelectable(boolean sizeSelectable) {
		this.sizeSelectable = sizeSelectable;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTableSize(Integer tableSize) {
		this.tableSize = tableSize;
	}
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}
	public void setTableTypeName(String tableTypeName) {
		this.tableTypeName = tableTypeName;
	}
	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
	public void setTicketNumber(Integer ticketNumber) {
		this.ticketNumber = ticketNumber;
	}
	public void setTicketPromotion(TicketPromotionDto ticketPromotion) {
		this.ticketPromotion = ticketPromotion;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}
	public void setTimeSessionDesc(String timeSessionDesc) {
		this.timeSessionDesc = timeSessionDesc;
	}
	public void setTimeSessionId(String timeSessionId) {
		this.timeSessionId = timeSessionId;
	}
	public void setTimeSessionLabel(String timeSessionLabel) {
		this.timeSessionLabel = timeSessionLabel;
	}
    
}
