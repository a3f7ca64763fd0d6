/*
 * Holds the state of a restaurant search: radius, coordinates, spending range, keyword, location,
 * and lists of district, landmark, cuisine, tag and service filters. Each filter is a
 * SearchableItem with an enabled flag. The string getters return null for a filter that is unset
 * or disabled. The getEnabled methods return new lists holding only the enabled items. Setters for
 * strings and numbers wrap the value in a fresh SearchableItem.
 */
package com.velsavex.model.custom;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SearchWrapper implements Serializable {

    /**
     * Each constant carries an int value, rising from 0 for Category1 to 1000 for Category5.
     */
    public enum SpendingCategory {
        Category1(0),
        Category2(50),
        Category3(200),
        Category4(500),
        Category5(1000);
        public int value;
        SpendingCategory(int value) {
            this.value = value;
        }
    }

    /**
     * Null means no radius; otherwise the item text is the String form of the double given to
     * setSearchRadius.
     */
    private SearchableItem searchRadius;

    private Double coordinateX;

    private Double coordinateY;

    private Integer minSpending;

    private Integer maxSpending;

    private SearchableItem avgSpending;

    private SearchableItem keyword;

    private SearchableItem location;

    /**
     * These lists start empty rather than null, so the isEmpty checks in getDistrict and
     * getService hold until a setter puts null in their place.
     */
    private List<SearchableItem> districtList = new ArrayList<>();

    private List<SearchableItem> landmarkList = new ArrayList<>();

    private List<SearchableItem> cuisineList = new ArrayList<>();

    private List<SearchableItem> tagList = new ArrayList<>();

    private List<SearchableItem> serviceList = new ArrayList<>();

    private int searchResultCount;


    public SearchableItem getAvgSpending() {
        return avgSpending;
    }

    public Double getCoordinateX() {
        return coordinateX;
    }

    public Double getCoordinateY() {
        return coordinateY;
    }

    public List<SearchableItem> getCuisineList() {
        return cuisineList;
    }

    /**
     * Parses the stored text as a float and multiplies it by 1000. For example,
     * setSearchRadius(1.5) stores "1.5", and this returns "1500.0".
     */
    public String getDistance() {
        if(searchRadius != null && searchRadius.isEnabled){
            return String.valueOf(Float.valueOf(searchRadius.item)*1000f);
        }
        else {
            return null;
        }
    }

    /**
     * Only the first district is looked at, and its id must be numeric or Integer.valueOf throws
     * NumberFormatException. Enabled districts after the first are ignored.
     */
    public Integer getDistrict() {
        if(districtList.isEmpty() || !districtList.get(0).isEnabled){
            return null;
        }
        else {
            return Integer.valueOf(districtList.get(0).id);
        }
    }

    public List<SearchableItem> getDistrictList() {
        return districtList;
    }

    /**
     * Each item becomes either a one-element or an empty Observable, then they are collected by
     * blocking. The sources are synchronous, so order is kept, and an empty list yields an empty
     * result. The new ArrayList does not share storage with the field.
     */
    public ArrayList<SearchableItem> getEnabledCuisineList() {
        return new ArrayList<>(Observable.from(cuisineList)
                .flatMap(searchableItem ->
                        (searchableItem.isEnabled ? Observable.just(searchableItem) : Observable.<SearchableItem>empty()))
                .toList().toBlocking().single());
    }

    public ArrayList<SearchableItem> getEnabledDistrictList() {
        return new ArrayList<>(Observable.from(districtList)
                .flatMap(searchableItem ->
                        (searchableItem.isEnabled ? Observable.just(searchableItem) : Observable.<SearchableItem>empty()))
                .toList().toBlocking().single());
    }

    public ArrayList<SearchableItem> getEnabledLandmarkList() {
        return new ArrayList<>(Observable.from(landmarkList)
                .flatMap(searchableItem ->
                        (searchableItem.isEnabled ? Observable.just(searchableItem) : Observable.<SearchableItem>empty()))
                .toList().toBlocking().single());
    }

    /**
     * Filters the same way as the other getEnabled methods, but is declared as List rather than
     * ArrayList.
     */
    public List<SearchableItem> getEnabledServiceList() {
        return new ArrayList<>(Observable.from(serviceList)
                .flatMap(searchableItem ->
                        (searchableItem.isEnabled ? Observable.just(searchableItem) : Observable.<SearchableItem>empty()))
                .toList().toBlocking().single());
    }

    public ArrayList<SearchableItem> getEnabledTagList() {
        return new ArrayList<>(Observable.from(tagList)
                .flatMap(searchableItem ->
                        (searchableItem.isEnabled ? Observable.just(searchableItem) : Observable.<SearchableItem>empty()))
                .toList().toBlocking().single());
    }

    public SearchableItem getKeyword() {
        return keyword;
    }

    /**
     * Returns null when the keyword is unset, disabled, null or empty. TextUtils.isEmpty covers
     * both null and "".
     */
    public String getKeywordStr() {
        if(keyword == null || !keyword.isEnabled || TextUtils.isEmpty(keyword.item)){
            return null;
        }
        else {
            return keyword.item;
        }
    }

    public List<SearchableItem> getLandmarkList() {
        return landmarkList;
    }

    public SearchableItem getLocation() {
        return location;
    }

    public Integer getMaxSpending() {
        return maxSpending;
    }


    public Integer getMinSpending() {
        return minSpending;
    }

    public SearchableItem getSearchRadius() {
        return searchRadius;
    }

    public int getSearchResultCount(){
        return searchResultCount;
    }

    /**
     * As with getDistrict, only the first entry counts, and its item text is returned instead of
     * its id.
     */
    public String getService() {
        if(serviceList.isEmpty() || !serviceList.get(0).isEnabled){
            return null;
        }
        else {
            return serviceList.get(0).item;
        }
    }

    public List<SearchableItem> getServiceList() {
        return serviceList;
    }

    public List<SearchableItem> getTagList() {
        return tagList;
    }

    public void setAvgSpending(SearchableItem avgSpending) {
        this.avgSpending = avgSpending;
    }

    public void setCoordinateX(Double coordinateX) {
        this.coordinateX = coordinateX;
    }

    public void setCoordinateY(Double coordinateY) {
        this.coordinateY = coordinateY;
    }

    public void setCuisineList(List<SearchableItem> cuisineList) {
        this.cuisineList = cuisineList;
    }

    public void setDistrictList(List<SearchableItem> districtList) {
        this.districtList = districtList;
    }

    /**
     * Always replaces the keyword with a new SearchableItem, even for null text, so any earlier
     * item object is dropped.
     */
    public void setKeyword(String keyword) {
        this.keyword = new SearchableItem(keyword);
    }

    public void setLandmarkList(List<SearchableItem> landmarkList) {
        this.landmarkList = landmarkList;
    }

    public void setLocation(String location) {
        this.location = new SearchableItem(location);
    }

    /**
     * A negative value clears the radius, while zero or more is stored as text. For example, 2.0
     * is stored as "2.0", and getDistance later reports "2000.0".
     */
    public void setSearchRadius(double searchRadius) {
        if(searchRadius < 0){
            this.searchRadius = null;
        }
        else {
            this.searchRadius = new SearchableItem(String.valueOf(searchRadius));
        }
    }

    public void setSearchResultCount(int searchResultCount) {
        this.searchResultCount = searchResultCount;
    }

    public void setServiceList(List<SearchableItem> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * The bounds are stored as given and may be null. A null label clears avgSpending instead of
     * wrapping null.
     */
    public void setSpending(Integer avgLow, Integer avgHigh, String avgSpending){
        this.minSpending = avgLow;
        this.maxSpending = avgHigh;
        if(avgSpending != null){
            this.avgSpending = new SearchableItem(avgSpending);
        }
        else {
            this.avgSpending = null;
        }

    }

    public void setTagList(List<SearchableItem> tagList) {
        this.tagList = tagList;
    }
}
