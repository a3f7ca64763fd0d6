/*
 * Carries one restaurant's listing data as a mutable bean: text fields for address, name, image
 * and several status values, rating counters, coordinates, a distance, a score and a nested list
 * of ElasticProduct entries. Values go in only through setters and come back unchanged through
 * getters. There is no validation, no computed field and no default beyond Java's own, so keeping
 * the fields consistent with each other is up to whoever fills the object.
 */
package com.velsavex.model.elastic;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes the products list and each ElasticProduct in it, which is
 * Serializable too; the list object itself must be serializable as well, or writing fails with
 * NotSerializableException.
 */
public class ElasticRestaurant implements Serializable {

    private String address;

    private String banquetStatus;

    private int countRating;

    private double distance;

    private String imageUrl;

    /**
     * lat and lon are boxed Doubles, so an unset coordinate stays null and can be told apart from
     * 0.0, unlike distance and score, which read 0.0 when never set.
     */
    private Double lat;

    private Double lon;

    private String name;

    private String productOrderStatus;

    /**
     * Held by reference: setProducts and getProducts share the caller's list, so changes made to
     * that list after either call show up in this object.
     */
    private List<ElasticProduct> products;

    private String queueStatus;

    /**
     * rating, countRating and sumRating are independent ints that start at 0; nothing here derives
     * one from the others, so they must be set together to agree.
     */
    private int rating;

    private String reserveStatus;

    private String restType;

    private String restUrlId;

    private double score;

    private int sumRating;

    private String takeawayStatus;

    private String wxProductStatus;

    private String wxTakeawayStatus;

    public String getAddress() {
        return address;
    }

    public String getBanquetStatus() {
        return banquetStatus;
    }

    public int getCountRating() {
        return countRating;
    }

    public double getDistance() {
        return distance;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getProductOrderStatus() {
        return productOrderStatus;
    }

    public List<ElasticProduct> getProducts() {
        return products;
    }

    public String getQueueStatus() {
        return queueStatus;
    }

    public int getRating() {
        return rating;
    }

    public String getReserveStatus() {
        return reserveStatus;
    }

    public String getRestType() {
        return restType;
    }

    public String getRestUrlId() {
        return restUrlId;
    }

    public double getScore() {
        return score;
    }

    public int getSumRating() {
        return sumRating;
    }

    public String getTakeawayStatus() {
        return takeawayStatus;
    }

    public String getWxProductStatus() {
        return wxProductStatus;
    }

    public String getWxTakeawayStatus() {
        return wxTakeawayStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBanquetStatus(String banquetStatus) {
        this.banquetStatus = banquetStatus;
    }

    public void setCountRating(int countRating) {
        this.countRating = countRating;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductOrderStatus(String productOrderStatus) {
        this.productOrderStatus = productOrderStatus;
    }

    public void setProducts(List<ElasticProduct> products) {
        this.products = products;
    }

    public void setQueueStatus(String queueStatus) {
        this.queueStatus = queueStatus;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReserveStatus(String reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    public void setRestType(String restType) {
        this.restType = restType;
    }

    public void setRestUrlId(String restUrlId) {
        this.restUrlId = restUrlId;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSumRating(int sumRating) {
        this.sumRating = sumRating;
    }

    public void setTakeawayStatus(String takeawayStatus) {
        this.takeawayStatus = takeawayStatus;
    }

    public void setWxProductStatus(String wxProductStatus) {
        this.wxProductStatus = wxProductStatus;
    }

    public void setWxTakeawayStatus(String wxTakeawayStatus) {
        this.wxTakeawayStatus = wxTakeawayStatus;
    }
}
