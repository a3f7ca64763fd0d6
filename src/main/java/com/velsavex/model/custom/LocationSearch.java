/*
 * Location search result that extends the shared DTO with a district name, a manual-location flag
 * and block, floor and flat, and formats the whole address as one comma-separated line in
 * toString.
 */
package com.velsavex.model.custom;

import android.text.TextUtils;

import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.LocationSearchDto;

import java.util.ArrayList;
import java.util.Arrays;

import jodd.util.StringUtil;

public class LocationSearch extends LocationSearchDto {
    private String districtName;
    private boolean isManualLocation;
    private String block;
    private String floor;
    private String flat;

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public boolean isManualLocation() {
        return isManualLocation;
    }

    public void setManualLocation(boolean manualLocation) {
        isManualLocation = manualLocation;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    @Override
    public String toString() {
        // Building and address names are passed as they are, while an empty district, block, floor
        // or flat becomes null. Each non-empty unit part gets its suffix, so block 5, floor 12 and
        // flat B give 5座, 12樓 and B室. The predicate flags null entries for ListUtils.filter, and
        // what it returns is joined with a comma and a space. isManualLocation plays no part here.
        return StringUtil.join(ListUtils.filter(new ArrayList<>(Arrays.asList(
                this.getBuildingName(),
                this.getAddressName(),
                TextUtils.isEmpty(this.getDistrictName()) ? null : this.getDistrictName(),
                TextUtils.isEmpty(this.getBlock()) ? null : this.getBlock() + "座",
                TextUtils.isEmpty(this.getFloor()) ? null : this.getFloor() + "樓",
                TextUtils.isEmpty(this.getFlat()) ? null : this.getFlat() + "室")),
                new ListUtils.FilterPredicate<String>() {
                    @Override
                    public boolean filter(String input) {
                        return input == null;
                    }
                }), ", ");
    }

}
