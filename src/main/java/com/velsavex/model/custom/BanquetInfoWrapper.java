/*
 * Serializable holder of public fields for one banquet booking: date, time session, banquet type,
 * table count, restaurant, preview data and the contact's name, phone and remarks; callers fill
 * and read the fields directly.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.mobile.MobileBanquetPreviewDto;
import com.welrorex.share.dto.mobile.MobileBanquetTimeSessionDetailDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.io.Serializable;
import java.util.List;

public class BanquetInfoWrapper implements Serializable {
    public Long banquetDateTimestamp;
    public String timeSessionId;
    public String timeSessionLabel;
    public String previewTimeSessionId;
    public MobileBanquetTimeSessionDetailDto mobileBanquetTimeSessionDetailDto;
    public String banquetTypeCode;
    public String banquetTypeName;
    /**
     * Boxed, so it stays null until a table count is set.
     */
    public Integer numberOfTables;
    public MobileRestaurantDto restaurant;
    public MobileBanquetPreviewDto mobileBanquetPreviewDto;
    public String name;
    public String countryCode;
    public String mobile;
    public String remarks;
    public List<String> newSelectedDateList;
}
