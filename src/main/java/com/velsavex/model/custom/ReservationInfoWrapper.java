/*
 * Gathers what a reservation needs into one mutable, serializable object: party size, date and
 * time, guest contact details, restaurant, payment type, coupon, time session and charge preview.
 * The PrefKeys constructor fills in the contact fields from stored preferences. The empty
 * constructor leaves every field at its default.
 */
package com.velsavex.model.custom;

import com.velsavex.util.PrefKeys;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.mobile.MobileReservationChargePreviewDto;
import com.welrorex.share.dto.mobile.MobileReservationDto;
import com.welrorex.share.dto.mobile.MobileReservationTimeSessionDetailDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ReservationInfoWrapper implements Serializable {
    public Integer tableSize;

    public Date reservationDate;
    public Date reservationTimeStamp;

    public String name;
    public String mobile;
    public String countryCode;
    public String email;
    public String gender;
    public String remark;
    /**
     * This is the only field with an initializer, so it reads false rather than null on a fresh
     * wrapper.
     */
    public Boolean isSF = false;

    public MobileRestaurantDto restaurant;
    public MobileReservationDto reservation;
    public PaymentTypeDto paymentType;
    public String couponId;
    public String shortCode;

    public List<SelectTagDto> selectDisplayTagList;
    public MobileReservationTimeSessionDetailDto timeSessionDetailByTime;
    public MobileReservationTimeSessionDetailDto timeSessionDetailByTableSize;
    public Integer themeColor;

    public String timeSessionId;
    public String timeSessionLabel;

    public MobileReservationChargePreviewDto reservationPreview;

    /**
     * Each stored value is cast to String, so a preference of another type throws
     * ClassCastException. A missing one leaves its field null.
     */
    public ReservationInfoWrapper(PrefKeys prefKeys){
        this.name = (String) prefKeys.get(PrefKeys.PrefKey.nickname);
        this.email = (String) prefKeys.get(PrefKeys.PrefKey.email);
        this.mobile = (String) prefKeys.get(PrefKeys.PrefKey.mobile);
        this.gender = (String) prefKeys.get(PrefKeys.PrefKey.gender);
        this.countryCode = (String) prefKeys.get(PrefKeys.PrefKey.countryCode);
    }
    /**
     * Leaves all fields null except isSF, which stays false.
     */
    public ReservationInfoWrapper(){

    }
}
