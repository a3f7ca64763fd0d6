/*
 * Bundles settings a server hands to a client into one serializable object: a message broker host
 * and port, current and minimum app version strings, feature flags, advertisement texts, ad unit
 * identifiers, a phone number string and campaign landing data. Every member is a plain field with
 * a getter and setter and no checks, so values pass through exactly as stored. Primitive fields
 * fall back to 0 or false on a fresh instance, and one field nests another data object that
 * travels with this one when serialized.
 */
package com.welrorex.share.dto;

import com.welrorex.share.dto.mobile.MobileFolderDto;

import java.io.Serializable;

public class ServerConfigDto implements Serializable {

	/**
	 * Pinned so serialized instances from builds with compatible field changes still deserialize;
	 * altering it breaks reading any stream written with the old value.
	 */
	private static final long serialVersionUID = 7298153996190459163L;

	private String mqttHost;
	/**
	 * A primitive int, so a fresh instance reports port 0 rather than null until setMqttPort is
	 * called, and that setter stores any int as given.
	 */
	private int mqttPort;
	/**
	 * Both version values are plain strings; this class neither parses nor compares them, so their
	 * format and any ordering between appVersion and minVersion are left to the code that sets and
	 * reads them.
	 */
	private String appVersion;
	private String minVersion;
	/**
	 * Defaults to false, so an instance where this was never set reports SMS as unavailable.
	 */
	private boolean smsAvailable;
	
	private String queueAdsText;
	private String reservationAdsText;
	private String takeawayAdsText;
	private String appointmentAdsText;
	private String shareQueueAdsText;
	private String shareRestaurantAdsText;
	private String shareReservationAdsText;
	private String giftCouponAdsText;
	private String giftProductAdsText;
	
	/**
	 * Starts at 0, and negative values are kept unchanged, since the setter copies the int as
	 * given.
	 */
	private int crazyAdLimitSecond; //number of second to show crazy ad
	private String crazyAdUnitId;
	/**
	 * Each ad placement has its own unit identifier string; only the crazy and transition ads also
	 * carry a separate SID value.
	 */
	private String crazyAdSID;
	private String homePageFirstBannerAdUnitId;
	private String homePageSecondBannerAdUnitId;
	private String folderPageFirstBannerAdUnitId;
	private String folderPageSecondBannerAdUnitId;
	private String searchPageFirstBannerAdUnitId;
	private String searchPageSecondBannerAdUnitId;
	private String ticketListBannerAdUnitId;
	private String restaurantInfoBannerAdUnitId;
	private String transitionAdUnitId;
	private String transitionAdSID;
	private String serviceHomePageFirstBannerAdUnitId;
	private String serviceHomePageSecondBannerAdUnitId;
	
	/**
	 * Java serialization matches fields by name, so renaming this field would leave it null when
	 * reading streams written before the rename.
	 */
	private String mobileAuthenPhoneNoumber;
	
	/**
	 * Defaults to false; the campaign host, landing URL, type and object below are independent
	 * fields, and nothing here clears or requires them according to this flag.
	 */
	private boolean campaignAvailable;
	private String campaignHost;
	private String campaignLandingUrl;
	private String campaignLandingType;
	/**
	 * A non-null value is written out with this object by Java serialization, so its class must be
	 * serializable too or writeObject throws NotSerializableException; a null value carries no
	 * such requirement.
	 */
	private MobileFolderDto campaignLandingObj;
		
	public String getAppVersion() {
		return appVersion;
	}
	
	public String getAppointmentAdsText() {
		return appointmentAdsText;
	}
	
	public String getCampaignHost() {
		return campaignHost;
	}
	
	/**
	 * Returns the nested object itself, so changes made through it are visible in this
	 * configuration.
	 */
	public MobileFolderDto getCampaignLandingObj() {
		return campaignLandingObj;
	}
	
	public String getCampaignLandingType() {
		return campaignLandingType;
	}
	
	public String getCampaignLandingUrl() {
		return campaignLandingUrl;
	}
	
	public int getCrazyAdLimitSecond() {
		return crazyAdLimitSecond;
	}
	
	public String getCrazyAdSID() {
		return crazyAdSID;
	}
	
	public String getCrazyAdUnitId() {
		return crazyAdUnitId;
	}
	
	public String getFolderPageFirstBannerAdUnitId() {
		return folderPageFirstBannerAdUnitId;
	}

	public String getFolderPageSecondBannerAdUnitId() {
		return folderPageSecondBannerAdUnitId;
	}

	public String getGiftCouponAdsText() {
		return giftCouponAdsText;
	}
	
	public String getGiftProductAdsText() {
		return giftProductAdsText;
	}
	public String getHomePageFirstBannerAdUnitId() {
		return homePageFirstBannerAdUnitId;
	}

	public String getHomePageSecondBannerAdUnitId() {
		return homePageSecondBannerAdUnitId;
	}

	public String getMinVersion() {
		return minVersion;
	}
	
	public String getMobileAuthenPhoneNoumber() {
		return mobileAuthenPhoneNoumber;
	}

	public String getMqttHost() {
		return mqttHost;
	}
	
	/**
	 * Returns 0 when no port has been set.
	 */
	public int getMqttPort() {
		return mqttPort;
	}
	
	public String getQueueAdsText() {
		return queueAdsText;
	}
	
	public String getReservationAdsText() {
		return reservationAdsText;
	}

	public String getRestaurantInfoBannerAdUnitId() {
		return restaurantInfoBannerAdUnitId;
	}

	public String getSearchPageFirstBannerAdUnitId() {
		return searchPageFirstBannerAdUnitId;
	}

	public String getSearchPageSecondBannerAdUnitId() {
		return searchPageSecondBannerAdUnitId;
	}

	public String getServiceHomePageFirstBannerAdUnitId() {
		return serviceHomePageFirstBannerAdUnitId;
	}

	public String getServiceHomePageSecondBannerAdUnitId() {
		return serviceHomePageSecondBannerAdUnitId;
	}

	public String getShareQueueAdsText() {
		return shareQueueAdsText;
	}
	
	public String getShareReservationAdsText() {
		return shareReservationAdsText;
	}
	
	public String getShareRestaurantAdsText() {
		return shareRestaurantAdsText;
	}
	
	public String getTakeawayAdsText() {
		return takeawayAdsText;
	}
	
	public String getTicketListBannerAdUnitId() {
		return ticketListBannerAdUnitId;
	}

	public String getTransitionAdSID() {
		return transitionAdSID;
	}

	public String getTransitionAdUnitId() {
		return transitionAdUnitId;
	}

	/**
	 * False unless setCampaignAvailable(true) has been called.
	 */
	public boolean isCampaignAvailable() {
		return campaignAvailable;
	}
	
	public boolean isSmsAvailable() {
		return smsAvailable;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setAppointmentAdsText(String appointmentAdsText) {
		this.appointmentAdsText = appointmentAdsText;
	}
	public void setCampaignAvailable(boolean campaignAvailable) {
		this.campaignAvailable = campaignAvailable;
	}
	public void setCampaignHost(String campaignHost) {
		this.campaignHost = campaignHost;
	}
	/**
	 * Keeps the given object by reference; no copy is taken.
	 */
	public void setCampaignLandingObj(MobileFolderDto campaignLandingObj) {
		this.campaignLandingObj = campaignLandingObj;
	}
	public void setCampaignLandingType(String campaignLandingType) {
		this.campaignLandingType = campaignLandingType;
	}

	public void setCampaignLandingUrl(String campaignLandingUrl) {
		this.campaignLandingUrl = campaignLandingUrl;
	}
	
	public void setCrazyAdLimitSecond(int crazyAdLimitSecond) {
		this.crazyAdLimitSecond = crazyAdLimitSecond;
	}
	public void setCrazyAdSID(String crazyAdSID) {
		this.crazyAdSID = crazyAdSID;
	}
	public void setCrazyAdUnitId(String crazyAdUnitId) {
		this.crazyAdUnitId = crazyAdUnitId;
	}
	public void setFolderPageFirstBannerAdUnitId(String folderPageFirstBannerAdUnitId) {
		this.folderPageFirstBannerAdUnitId = folderPageFirstBannerAdUnitId;
	}
	public void setFolderPageSecondBannerAdUnitId(String folderPageSecondBannerAdUnitId) {
		this.folderPageSecondBannerAdUnitId = folderPageSecondBannerAdUnitId;
	}
	public void setGiftCouponAdsText(String giftCouponAdsText) {
		this.giftCouponAdsText = giftCouponAdsText;
	}
	
	public void setGiftProductAdsText(String giftProductAdsText) {
		this.giftProductAdsText = giftProductAdsText;
	}
	
	public void setHomePageFirstBannerAdUnitId(String homePageFirstBannerAdUnitId) {
		this.homePageFirstBannerAdUnitId = homePageFirstBannerAdUnitId;
	}
	public void setHomePageSecondBannerAdUnitId(String homePageSecondBannerAdUnitId) {
		this.homePageSecondBannerAdUnitId = homePageSecondBannerAdUnitId;
	}
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	public void setMobileAuthenPhoneNoumber(String mobileAuthenPhoneNoumber) {
		this.mobileAuthenPhoneNoumber = mobileAuthenPhoneNoumber;
	}
	public void setMqttHost(String mqttHost) {
		this.mqttHost = mqttHost;
	}
	/**
	 * Copies the int as given, with no check on its range.
	 */
	public void setMqttPort(int mqttPort) {
		this.mqttPort = mqttPort;
	}
	public void setQueueAdsText(String queueAdsText) {
		this.queueAdsText = queueAdsText;
	}
	public void setReservationAdsText(String reservationAdsText) {
		this.reservationAdsText = reservationAdsText;
	}
	public void setRestaurantInfoBannerAdUnitId(String restaurantInfoBannerAdUnitId) {
		this.restaurantInfoBannerAdUnitId = restaurantInfoBannerAdUnitId;
	}
	public void setSearchPageFirstBannerAdUnitId(String searchPageFirstBannerAdUnitId) {
		this.searchPageFirstBannerAdUnitId = searchPageFirstBannerAdUnitId;
	}
	public void setSearchPageSecondBannerAdUnitId(String searchPageSecondBannerAdUnitId) {
		this.searchPageSecondBannerAdUnitId = searchPageSecondBannerAdUnitId;
	}
	public void setServiceHomePageFirstBannerAdUnitId(String serviceHomePageFirstBannerAdUnitId) {
		this.serviceHomePageFirstBannerAdUnitId = serviceHomePageFirstBannerAdUnitId;
	}
	public void setServiceHomePageSecondBannerAdUnitId(String serviceHomePageSecondBannerAdUnitId) {
		this.serviceHomePageSecondBannerAdUnitId = serviceHomePageSecondBannerAdUnitId;
	}
	public void setShareQueueAdsText(String shareQueueAdsText) {
		this.shareQueueAdsText = shareQueueAdsText;
	}
	public void setShareReservationAdsText(String shareReservationAdsText) {
		this.shareReservationAdsText = shareReservationAdsText;
	}
	public void setShareRestaurantAdsText(String shareRestaurantAdsText) {
		this.shareRestaurantAdsText = shareRestaurantAdsText;
	}
	
	public void setSmsAvailable(boolean smsAvailable) {
		this.smsAvailable = smsAvailable;
	}
	
	public void setTakeawayAdsText(String takeawayAdsText) {
		this.takeawayAdsText = takeawayAdsText;
	}
	public void setTicketListBannerAdUnitId(String ticketListBannerAdUnitId) {
		this.ticketListBannerAdUnitId = ticketListBannerAdUnitId;
	}
	public void setTransitionAdSID(String transitionAdSID) {
		this.transitionAdSID = transitionAdSID;
	}
	/**
	 * Like the other ad setters, stores the identifier unchanged, so an empty or null string is
	 * kept as it is.
	 */
	public void setTransitionAdUnitId(String transitionAdUnitId) {
		this.transitionAdUnitId = transitionAdUnitId;
	}
}
