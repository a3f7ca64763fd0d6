/*
 * Builds a two-level tree of search conditions: a Parent holds a display string and a list of
 * Child entries built from area, cuisine or district DTOs. Each factory maps every sub-DTO to a
 * Child that points back to the parent. The area and cuisine factories also put an "all" entry
 * first. Equality and hashing use only the display string, so two parents with the same name match
 * even if their children differ.
 */
package com.velsavex.model.custom;

import android.content.Context;

import com.velsavex.R;
import com.welrorex.share.dto.RestaurantAreaDto;
import com.welrorex.share.dto.RestaurantCuisineMainDto;
import com.welrorex.share.dto.RestaurantDistrictWithLandmarkDto;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public class Parent implements Serializable {

    private String displayString;
    private List<Child> childList;
    /**
     * Starts false; this class only stores the flag, through its getter and setter.
     */
    private boolean isConditionAllSelected = false;

    public Parent(String displayString) {
        this.displayString = displayString;
    }

    public static Parent fromAreaDistrict(Context context, RestaurantAreaDto dto) {
        Parent parent = new Parent(dto.getArea());
        // toBlocking().first() waits for the single list made by toList, so the child list is
        // complete before this line returns.
        parent.setChildList(
                Observable.from(dto.getDistricts())
                        .map(subDto -> Child.fromAreaDistrict(parent, subDto))
                        .toList()
                        .toBlocking()
                        .first());
        // Inserting at index 0 puts the "all" entry first, so districts [A, B] become [all, A, B].
        // Its id is the area id, and its label is the search_condition_all string formatted with
        // the area name.
        parent.getChildList().add(0,
                new Child(dto.getAreaId(), "all", parent.getDisplayString(),
                        context.getString(R.string.search_condition_all, parent.getDisplayString()), parent));

        return parent;
    }

    public static Parent fromCuisine(Context context, RestaurantCuisineMainDto dto) {
        Parent parent = new Parent(dto.getCusineMainName());
        parent.setChildList(
                Observable.from(dto.getCusineSub())
                        .map(subDto -> Child.fromCuisine(parent, subDto))
                        .toList()
                        .toBlocking()
                        .first());
        // Same leading entry as the area case, but tagged "normal" and keyed by the main cuisine
        // id.
        parent.getChildList().add(0,
                new Child(dto.getCusineMainId(), "normal", parent.getDisplayString(),
                        context.getString(R.string.search_condition_all, parent.getDisplayString()), parent));

        return parent;
    }

    /**
     * No leading entry is added here; the child list is exactly the landmarks, in order.
     */
    public static Parent fromDistrictLandMark(Context context, RestaurantDistrictWithLandmarkDto dto) {
        Parent parent = new Parent(dto.getDistrictName());
        parent.setChildList(
                Observable.from(dto.getLandmarks())
                        .map(subDto -> Child.fromDistrictLandMark(parent, subDto))
                        .toList()
                        .toBlocking()
                        .first());

        return parent;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares display strings only; a null displayString in this object throws
        // NullPointerException here and in hashCode.
        if (obj instanceof Parent) {
            return displayString.equals(((Parent) obj).getDisplayString());
        }
        return false;
    }

    public List<Child> getChildList() {
        return childList;
    }

    public String getDisplayString() {
        return displayString;
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal parents share a hash and work as HashMap or
        // HashSet keys.
        return displayString.hashCode();
    }

    public boolean isConditionAllSelected() {
        return isConditionAllSelected;
    }

    public void setChildList(List<Child> childList) {
        this.childList = childList;
    }

    public void setConditionAllSelected(boolean conditionAllSelected) {
        isConditionAllSelected = conditionAllSelected;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }
}
