/*
 * Selectable search option holding an id, a search string, a display string, a type marker and its
 * Parent. The static factories build one from a restaurant tag, district, landmark or cuisine DTO
 * by taking that DTO's id and name. Each factory goes through the three-argument constructor, so
 * its result has type TYPE_NORMAL and a display string equal to the search string.
 */
package com.velsavex.model.custom;

import com.velsavex.activity.AdvanceSearchDetailActivity;
import com.welrorex.share.dto.RestaurantCuisineSubDto;
import com.welrorex.share.dto.RestaurantDisplayTagDto;
import com.welrorex.share.dto.RestaurantDistrictDto;
import com.welrorex.share.dto.RestaurantLandmarkNameDto;

import java.io.Serializable;

public class Child implements Serializable {

    /**
     * Only TYPE_NORMAL is set by this class; TYPE_ALL can only arrive through the five-argument
     * constructor or setType.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_ALL = "all";

    private int id;
    private String type;
    private String searchString;
    private String displayString;
    /**
     * Serializing a Child also writes this Parent.
     */
    private Parent parent;

    public Child(int id, String searchString, Parent parent) {
        this.id = id;
        this.type = TYPE_NORMAL;
        this.searchString = searchString;
        this.displayString = searchString;
        this.parent = parent;
    }

    public Child(int id, String type, String searchString, String displayString, Parent parent) {
        this.id = id;
        this.type = type;
        this.searchString = searchString;
        this.displayString = displayString;
        this.parent = parent;
    }

    /**
     * Reads the shared static AdvanceSearchDetailActivity.tagParent as it is at call time; if that
     * field is still null, the child's parent is null.
     */
    public static Child fromTag(RestaurantDisplayTagDto tag) {
        return new Child(tag.getDisplayTagsId(), tag.getDisplayTagsName(), AdvanceSearchDetailActivity.tagParent);
    }

    public static Child fromAreaDistrict(Parent parent, RestaurantDistrictDto object) {
        return new Child(object.getDistrictId(), object.getDistrictName(), parent);
    }

    public static Child fromDistrictLandMark(Parent parent, RestaurantLandmarkNameDto object) {
        return new Child(object.getLandmarkId(), object.getLandmarkName(), parent);
    }

    public static Child fromCuisine(Parent parent, RestaurantCuisineSubDto object) {
        return new Child(object.getCusineSubId(), object.getCusineSubName(), parent);
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
