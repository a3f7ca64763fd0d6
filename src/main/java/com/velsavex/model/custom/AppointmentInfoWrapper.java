/*
 * Serializable holder of public fields that gathers one appointment booking: restaurant,
 * timestamp, time slot, chosen staff and resources, service tag and detail, charge preview, and
 * the customer's contact, e-coupon, gender and remarks. It has no methods, so callers read and
 * assign fields directly.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.AppointmentSelectedResourceDto;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.AppointmentServiceTagDto;
import com.welrorex.share.dto.AppointmentTimeSlotDetailDto;
import com.welrorex.share.dto.mobile.MobileAppointmentChargePreviewDto;
import com.welrorex.share.dto.mobile.MobileAppointmentServiceDetailDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointmentInfoWrapper implements Serializable {
    public String customMemberType;
    public MobileAppointmentChargePreviewDto appointmentChargePreview;
    public MobileRestaurantDto restaurant;
    public Long appointmentTimestamp;
    public AppointmentTimeSlotDetailDto appointmentTimeSlotDetail;
    /**
     * These two lists start empty rather than null; every other field starts null until assigned.
     */
    public List<AppointmentSelectedStaffDto> selectedStaffList = new ArrayList<>();
    public List<AppointmentSelectedResourceDto> selectedResourceList = new ArrayList<>();
    public AppointmentServiceTagDto appointmentServiceTag;
    public MobileAppointmentServiceDetailDto appointmentServiceDetail;
    public String email;
    public String surname;
    public String givenName;
    public String countryCode;
    public String mobile;
    public String ecouponCode;
    public String ecouponType;
    public String gender;
    public String remarks;
}
