/*
 * Carries a restaurant's name and address in three language variants plus its picture, type, URL
 * id and service types, and picks the variant for a requested language on demand. getName and
 * getAddress build a throwaway I18nMessageDto from the tc, sc and e fields, return its pick and
 * also store it in restName or restAddress. The plain getRestName and getRestAddress therefore
 * only report what the last such call, or an explicit setter, left behind.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.constants.ServiceType;

import java.util.List;

public class DialogflowMiniRestaurantDto {

	private String e_address;
	private String e_name;
	private String pic;
	/**
	 * Filled only by getAddress or setRestAddress; reads as null until one of them runs.
	 */
	private String restAddress;
	private String restName;
	private String rest_type;
	private String rest_url_id;
	private String sc_address;
	private String sc_name;
	private List<ServiceType> serviceType;
	private String tc_address;
	private String tc_name;
	
	/**
	 * Passes tc, sc, then e in the order the I18nMessageDto constructor expects; a null lang makes
	 * the switch in getLocaleString throw NullPointerException, and a language constant other than
	 * TC or SC falls back to the e value.
	 */
	public String getAddress(I18nLang lang) {
		restAddress = new I18nMessageDto(tc_address, sc_address, e_address).getLocaleString(lang);
		return restAddress;
	}
	public String getE_address() {
		return e_address;
	}
	public String getE_name() {
		return e_name;
	}
	/**
	 * Same lookup and caching as getAddress, writing the result into restName.
	 */
	public String getName(I18nLang lang) {
		restName = new I18nMessageDto(tc_name, sc_name, e_name).getLocaleString(lang);
		return restName;
	}
	public String getPic() {
		return pic;
	}
	public String getRestAddress() {
		return restAddress;
	}
	public String getRestName() {
		return restName;
	}
	public String getRest_type() {
		return rest_type;
	}
	public String getRest_url_id() {
		return rest_url_id;
	}
	public String getSc_address() {
		return sc_address;
	}
	public String getSc_name() {
		return sc_name;
	}
	public List<ServiceType> getServiceType() {
		return serviceType;
	}
	public String getTc_address() {
		return tc_address;
	}
	public String getTc_name() {
		return tc_name;
	}
	public void setE_address(String e_address) {
		this.e_address = e_address;
	}
	public void setE_name(String e_name) {
		this.e_name = e_name;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setRestAddress(String restAddress) {
		this.restAddress = restAddress;
	}
	public void setRestName(String restName) {
		this.restName = restName;
	}
	public void setRest_type(String rest_type) {
		this.rest_type = rest_type;
	}
	public void setRest_url_id(String rest_url_id) {
		this.rest_url_id = rest_url_id;
	}
	public void setSc_address(String sc_address) {
		this.sc_address = sc_address;
	}
	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}
	public void setServiceType(List<ServiceType> serviceType) {
		this.serviceType = serviceType;
	}
	public void setTc_address(String tc_address) {
		this.tc_address = tc_address;
	}
	public void setTc_name(String tc_name) {
		this.tc_name = tc_name;
	}
	@Override
	public String toString() {
		// Prints the cached restName and restAddress, so the output differs depending on whether
		// getName or getAddress ran beforehand.
		return "DialogflowMiniRestaurantDto [serviceType=" + serviceType + ", rest_url_id=" + rest_url_id + ", pic="
				+ pic + ", tc_name=" + tc_name + ", sc_name=" + sc_name + ", e_name=" + e_name + ", tc_address="
				+ tc_address + ", sc_address=" + sc_address + ", e_address=" + e_address + ", rest_type=" + rest_type
				+ ", restName=" + restName + ", restAddress=" + restAddress + "]";
	}

}
