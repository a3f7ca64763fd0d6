/*
 * Carries one restaurant's details as a serializable value holder: identifiers, names, addresses
 * and descriptions in tc, sc and e variants, contact and map data, and a status string. Data
 * enters either through the twenty-argument constructor or through the no-argument constructor
 * followed by setters. It leaves through plain getters, plus two that bundle the three name or
 * address variants into one I18nMessageDto. No method validates or converts its input, and every
 * setter simply replaces its field.
 */
package com.welrorex.share.dto.merchant;

import com.welrorex.share.dto.I18nMessageDto;

import java.io.Serializable;

public class MerchantRestaurantDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after recompiling;
     * changing it makes Java deserialization of those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3501306202105747237L;

    private String restUrlId;

    /**
     * Primitive flag, so it reads false until setVerified is called; neither constructor sets it.
     */
    private boolean isVerified;

    private String eName;

    private String tcName;

    private String scName;

    private String eAddress;

    private String tcAddress;

    private String scAddress;

    private String phone;

    private String pic;

    private String opening;

    private String district;

    private String tcDescription;

    private String scDescription;

    private String engDescription;

    private String status;

    /**
     * Latitude, longitude and zoom are primitives, so an unset value reads 0.0 and cannot be told
     * apart from a real zero coordinate.
     */
    private double latitude;

    private double longitude;

    private double zoomLevel;

    private String merchantBrandId;

    private String alias;

    /**
     * Not a constructor parameter; it stays null until setQrCodeImageUrl is called.
     */
    private String qrCodeImageUrl;

    /**
     * Parameter order differs from field declaration order: alias and merchantBrandId follow the
     * three names, and the coordinates follow the three addresses. Adjacent parameters share
     * types, so a caller that swaps two strings or two doubles still compiles; keep this order
     * intact when adding a field.
     */
    public MerchantRestaurantDto(String restUrlId, String eName, String tcName, String scName, String alias, String merchantBrandId,
            String eAddress, String tcAddress, String scAddress, double latitude, double longitude, double zoomLevel,
            String phone, String pic, String opening, String district, String tcDescription, String scDescription,
            String engDescription, String status) {
        super();
        this.restUrlId = restUrlId;
        this.eName = eName;
        this.tcName = tcName;
        this.scName = scName;
        this.alias = alias;
        this.merchantBrandId = merchantBrandId;
        this.eAddress = eAddress;
        this.tcAddress = tcAddress;
        this.scAddress = scAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevel = zoomLevel;
        this.phone = phone;
        this.pic = pic;
        this.opening = opening;
        this.district = district;
        this.tcDescription = tcDescription;
        this.scDescription = scDescription;
        this.engDescription = engDescription;
        this.status = status;
    }

    /**
     * Leaves every reference field null, every double 0.0 and isVerified false, for setter-based
     * population.
     */
    public MerchantRestaurantDto() {}

    /**
     * Builds a new I18nMessageDto on each call, passing tc, sc then e; later setter calls do not
     * reach a wrapper already handed out, and no setter accepts this combined view.
     */
    public I18nMessageDto getAddress() {
        return new I18nMessageDto(tcAddress, scAddress, eAddress);
    }

    public String getAlias() {
        return alias;
    }

    public String getDistrict() {
        return district;
    }

    public String getEngDescription() {
        return engDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMerchantBrandId() {
        return merchantBrandId;
    }

    /**
     * Same pattern as getAddress, with the same tc, sc, e argument order, so the two wrappers line
     * up by position.
     */
    public I18nMessageDto getName() {
        return new I18nMessageDto(tcName, scName, eName);
    }

    public String getOpening() {
        return opening;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }

    public String getQrCodeImageUrl() {
        return qrCodeImageUrl;
    }

    public String getRestUrlId() {
        return restUrlId;
    }

    public String getScAddress() {
        return scAddress;
    }

    public String getScDescription() {
        return scDescription;
    }

    public String getScName() {
        return scName;
    }

    public String getStatus() {
        return status;
    }

    public String getTcAddress() {
        return tcAddress;
    }

    public String getTcDescription() {
        return tcDescription;
    }

    public String getTcName() {
        return tcName;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public String geteAddress() {
        return eAddress;
    }

    public String geteName() {
        return eName;
    }

    /**
     * Reads the isVerified field; the matching setter is setVerified.
     */
    public boolean isVerified() {
        return isVerified;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEngDescription(String engDescription) {
        this.engDescription = engDescription;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMerchantBrandId(String merchantBrandId) {
        this.merchantBrandId = merchantBrandId;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setQrCodeImageUrl(String qrCodeImageUrl) {
        this.qrCodeImageUrl = qrCodeImageUrl;
    }

    public void setRestUrlId(String restUrlId) {
        this.restUrlId = restUrlId;
    }

    public void setScAddress(String scAddress) {
        this.scAddress = scAddress;
    }

    public void setScDescription(String scDescription) {
        this.scDescription = scDescription;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTcAddress(String tcAddress) {
        this.tcAddress = tcAddress;
    }

    public void setTcDescription(String tcDescription) {
        this.tcDescription = tcDescription;
    }

    public void setTcName(String tcName) {
        this.tcName = tcName;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void seteAddress(String eAddress) {
        this.eAddress = eAddress;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    /**
     * Lists most fields but leaves out isVerified, alias and qrCodeImageUrl, so those never appear
     * in output built from this string.
     */
    @Override
    public String toString() {
        return "MerchantRestaurantDto [restUrlId=" + restUrlId + ", eName=" + eName + ", tcName=" + tcName + ", scName=" + scName
                + ", merchantBrandId=" + merchantBrandId + ", eAddress=" + eAddress + ", tcAddress=" + tcAddress + ", scAddress=" + scAddress
                + ", latitude=" + latitude + ", longitude=" + longitude + ", zoomLevel=" + zoomLevel + ", phone=" + phone + ", pic=" + pic
                + ", opening=" + opening + ", district=" + district + ", tcDescription=" + tcDescription + ", scDescription=" + scDescription
                + ", engDescription=" + engDescription + ", status=" + status + "]";
    }
    
}
