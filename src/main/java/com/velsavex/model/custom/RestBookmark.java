/*
 * A Realm object for a bookmarked restaurant. It holds the restaurant's URL id, name, district,
 * address, image fields, several status strings and the time the bookmark was created. The
 * constructors, getters and setters all pass through a realmGet$ or realmSet$ pair per field, and
 * only those pairs read or write the fields. Nothing is derived or validated, so each value is
 * stored exactly as the caller supplies it, nulls included.
 */
package com.velsavex.model.custom;

import io.realm.RealmObject;

import java.util.Date;

public class RestBookmark extends RealmObject {

    /**
     * Realm uses field names as stored column names, so renaming a field here changes the stored
     * schema.
     */
    private String restUrlId;
    private String name;
    private String district;
    /**
     * Field names mix snake_case and camelCase, and the accessor names copy them exactly, as in
     * getQueue_status and setReservation_status. Renaming one of these fields means renaming its
     * realm and public accessors together.
     */
    private String queue_status;
    private String reservation_status;
    private String takeawayStatus;
    private String mobileStatus;
    private String imageUrl;
    private String imageT;
    private String address;
    private Date createAt;

    /**
     * Sets only restUrlId, so every other field, createAt included, starts as null.
     */
    public RestBookmark(String restUrlId) {
        this.realmSet$restUrlId(restUrlId);
    }

    /**
     * Parameter order differs from field order: mobileStatus comes before reservation_status and
     * takeawayStatus. Positional callers must follow this list, or the status values are stored in
     * the wrong fields without any error.
     */
    public RestBookmark(String restUrlId, String name, String district,
                        String queue_status, String mobileStatus,
                        String reservation_status, String takeawayStatus,
                        String imageUrl, String imageT,
                        String address, Date createAt) {
        this.realmSet$restUrlId(restUrlId);
        this.realmSet$name(name);
        this.realmSet$district(district);
        this.realmSet$queue_status(queue_status);
        this.realmSet$mobileStatus(mobileStatus);
        this.realmSet$reservation_status(reservation_status);
        this.realmSet$takeawayStatus(takeawayStatus);
        this.realmSet$imageUrl(imageUrl);
        this.realmSet$imageT(imageT);
        this.realmSet$address(address);
        this.realmSet$createAt(createAt);
    }

    /**
     * Realm needs a public no-argument constructor to create instances when it reads stored rows.
     */
    public RestBookmark() {
    }

    public String getRestUrlId() {
        return realmGet$restUrlId();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getDistrict() {
        return realmGet$district();
    }

    public String getQueue_status() {
        return realmGet$queue_status();
    }

    public String getReservation_status() {
        return realmGet$reservation_status();
    }

    public String getMobileStatus() {
        return realmGet$mobileStatus();
    }

    public String getTakeawayStatus() {
        return realmGet$takeawayStatus();
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public String getAddress() {
        return realmGet$address();
    }
    public Date getCreateAt() {
        return realmGet$createAt();
    }
    public String getImageT() {
        return realmGet$imageT();
    }

    //************************Realm
    public String realmGet$restUrlId(){
        // Everything else reaches the restUrlId field through this pair, including both
        // constructors that take a URL id.
        return this.restUrlId;
    }
    public void realmSet$restUrlId(String restUrlId){
        this.restUrlId = restUrlId;
    }

    public String realmGet$name(){
        return this.name;
    }
    public void realmSet$name(String name){
        this.name = name;
    }

    public String realmGet$district(){
        return this.district;
    }
    public void realmSet$district(String district){
        this.district = district;
    }

    public String realmGet$queue_status(){
        return this.queue_status;
    }
    public void realmSet$queue_status(String queue_status){
        this.queue_status = queue_status;
    }

    public String realmGet$reservation_status(){
        return this.reservation_status;
    }
    public void realmSet$reservation_status(String reservation_status){
        this.reservation_status = reservation_status;
    }

    public String realmGet$mobileStatus(){
        return this.mobileStatus;
    }
    public void realmSet$mobileStatus(String mobileStatus){
        this.mobileStatus = mobileStatus;
    }

    public String realmGet$takeawayStatus(){
        return this.takeawayStatus;
    }
    public void realmSet$takeawayStatus(String takeawayStatus){
        this.takeawayStatus = takeawayStatus;
    }

    public String realmGet$imageUrl(){
        return this.imageUrl;
    }
    public void realmSet$imageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }
    public String realmGet$imageT(){
        return this.imageT;
    }
    /**
     * The parameter is named imageUrl, but the value is written to imageT and never to the
     * imageUrl field. setImageT on its own passes through to this method the same way.
     */
    public void realmSet$imageT(String imageUrl){
        this.imageT = imageUrl;
    }

    public String realmGet$address(){
        return this.address;
    }
    public void realmSet$address(String address){
        this.address = address;
    }
    public Date realmGet$createAt(){
        return this.createAt;
    }

    public void realmSet$createAt(Date createAt){
        this.createAt = createAt;
    }

    //************************Setter
    public void setRestUrlId(String restUrlId){
        this.realmSet$restUrlId(restUrlId);
    }
    public void setName(String name){
        this.realmSet$name(name);
    }
    public void setDistrict(String district){
        this.realmSet$district(district);
    }
    public void setQueue_status(String queue_status){
        this.realmSet$queue_status(queue_status);
    }
    public void setReservation_status(String reservation_status){
        this.realmSet$reservation_status(reservation_status);
    }
    public void setTakeawayStatus(String takeawayStatus){
        this.realmSet$takeawayStatus(takeawayStatus);
    }
    public void setMobileStatus(String mobileStatus){
        this.realmSet$mobileStatus(mobileStatus);
    }
    public void setImageUrl(String imageUrl){
        this.realmSet$imageUrl(imageUrl);
    }
    public void setImageT(String imageUrl){
        this.realmSet$imageT(imageUrl);
    }
    public void setAddress(String address){
        this.realmSet$address(address);
    }
    /**
     * createAt is never filled in automatically. It stays null unless a caller passes a Date here
     * or to the full constructor.
     */
    public void setCreateAt(Date createAt){
        this.realmSet$createAt(createAt);
    }
}
