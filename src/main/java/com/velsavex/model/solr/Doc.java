/*
 * Maps one Solr result document through Gson. Each field is filled from the snake_case key in its
 * @SerializedName, and a key missing from the reply leaves the field null. The id, image, type and
 * status getters return the raw strings. The five language getters share one switch shape that
 * picks a field per I18nLang, so getName(EN), for example, returns the en_name value.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welrorex.share.constants.I18nLang;

import java.io.Serializable;
import java.util.List;

/**
 * A restaurant document of the Solr search. Texts come in three languages (en_, tc_, sc_ fields);
 * the getters taking an I18nLang pick one, TC for any language other than EN and SC. The distance
 * (km) is only set on searches around a point.
 */
public class Doc implements Serializable {

    /**
     * Fixed, so adding fields does not by itself change the version that Java serialization checks
     * when it reads a saved Doc.
     */
    private final static long serialVersionUID = 1L;

    @Expose
    @SerializedName("rest_url_id")
    private String restUrlId;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("rest_type")
    private String restType;

    @Expose
    @SerializedName("queue_status")
    private String queueStatus;

    @Expose
    @SerializedName("reserve_status")
    private String reserveStatus;

    @Expose
    @SerializedName("takeaway_status")
    private String takeawayStatus;

    @Expose
    @SerializedName("banquet_status")
    private String banquetStatus;

    /**
     * A Double rather than a double, so a document returned without a distance keeps null instead
     * of reading as 0 km.
     */
    @Expose
    @SerializedName("distance")
    private Double distance;

    @Expose
    @SerializedName("en_name")
    private String enName;

    @Expose
    @SerializedName("tc_name")
    private String tcName;

    @Expose
    @SerializedName("sc_name")
    private String scName;

    @Expose
    @SerializedName("en_address")
    private String enAddress;

    @Expose
    @SerializedName("tc_address")
    private String tcAddress;

    @Expose
    @SerializedName("sc_address")
    private String scAddress;

    @Expose
    @SerializedName("en_cuisine")
    private String enCuisine;

    @Expose
    @SerializedName("tc_cuisine")
    private String tcCuisine;

    @Expose
    @SerializedName("sc_cuisine")
    private String scCuisine;

    /**
     * The list fields are null when their key is absent, so a caller iterating tags or regions
     * must check for null.
     */
    @Expose
    @SerializedName("en_display_tags")
    private List<String> enDisplayTags;

    @Expose
    @SerializedName("tc_display_tags")
    private List<String> tcDisplayTags;

    @Expose
    @SerializedName("sc_display_tags")
    private List<String> scDisplayTags;

    @Expose
    @SerializedName("en_region_sub")
    private List<String> enRegionSub;

    @Expose
    @SerializedName("tc_region_sub")
    private List<String> tcRegionSub;

    @Expose
    @SerializedName("sc_region_sub")
    private List<String> scRegionSub;

    /** "latitude,longitude". */
    @Expose
    @SerializedName("pt")
    private String pt;

    /**
     * Returned as the raw string; splitting it into numbers is left to the caller.
     */
    public String getPt() {
        return pt;
    }

    public String getRestUrlId() {
        return restUrlId;
    }

    public String getImage() {
        return image;
    }

    public String getRestType() {
        return restType;
    }

    public String getQueueStatus() {
        return queueStatus;
    }

    public String getReserveStatus() {
        return reserveStatus;
    }

    public String getTakeawayStatus() {
        return takeawayStatus;
    }

    public String getBanquetStatus() {
        return banquetStatus;
    }

    public Double getDistance() {
        return distance;
    }

    public String getName(I18nLang lang) {
        // A null lang throws NullPointerException here, as any switch on an enum does; the same
        // holds for every language getter below.
        switch (lang) {
            case SC:
                return scName;
            case EN:
                return enName;
            // Covers TC and any other I18nLang constant, so a language later added to that enum
            // reads the tc_ field until a case is added for it.
            default:
                return tcName;
        }
    }

    public String getAddress(I18nLang lang) {
        switch (lang) {
            case SC:
                return scAddress;
            case EN:
                return enAddress;
            default:
                return tcAddress;
        }
    }

    public String getCuisine(I18nLang lang) {
        switch (lang) {
            case SC:
                return scCuisine;
            case EN:
                return enCuisine;
            default:
                return tcCuisine;
        }
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show in
     * this Doc.
     */
    public List<String> getDisplayTags(I18nLang lang) {
        switch (lang) {
            case SC:
                return scDisplayTags;
            case EN:
                return enDisplayTags;
            default:
                return tcDisplayTags;
        }
    }

    public List<String> getRegionSub(I18nLang lang) {
        switch (lang) {
            case SC:
                return scRegionSub;
            case EN:
                return enRegionSub;
            default:
                return tcRegionSub;
        }
    }
}
