/*
 * Maps one building document from a JSON search response through Gson, with each field tied to a
 * JSON key by @SerializedName. Names, addresses, district names and search names are kept in three
 * parallel language copies, prefixed sc, en and tc. The three locale getters pick one of these
 * copies from an I18nLang value. Timestamps, name and status arrive as string lists; every other
 * field is a single value, and the rest of the class is plain getters and setters without
 * validation.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welrorex.share.constants.I18nLang;

import java.util.List;

public class Building {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * List fields start as null and stay null when their key is missing from the JSON, so callers
     * of getName, getCreateTimestamp, getUpdateTimestamp and getStatus must handle null.
     */
    @Expose
    @SerializedName("name")
    private List<String> name = null;

    @Expose
    @SerializedName("create_timestamp")
    private List<String> createTimestamp = null;

    @Expose
    @SerializedName("update_timestamp")
    private List<String> updateTimestamp = null;

    /**
     * The JSON key _version_ is read into this long; as a primitive it reads 0 when the key is
     * absent.
     */
    @Expose
    @SerializedName("_version_")
    private long version;

    @Expose
    @SerializedName("en_address")
    private String enAddress;

    @Expose
    @SerializedName("en_building_name")
    private String enBuildingName;

    @Expose
    @SerializedName("en_district_name")
    private String enDistrictName;

    @Expose
    @SerializedName("en_search_name")
    private String enSearchName;

    @Expose
    @SerializedName("payload")
    private String payload;

    @Expose
    @SerializedName("pt")
    private String pt;

    /**
     * pt_0_coordinate and pt_1_coordinate are primitives, so a document without them yields 0.0
     * rather than null, and that cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("pt_0_coordinate")
    private double pt0Coordinate;

    @Expose
    @SerializedName("pt_1_coordinate")
    private double pt1Coordinate;

    @Expose
    @SerializedName("sc_address")
    private String scAddress;

    @Expose
    @SerializedName("sc_building_name")
    private String scBuildingName;

    @Expose
    @SerializedName("sc_district_name")
    private String scDistrictName;

    @Expose
    @SerializedName("sc_search_name")
    private String scSearchName;

    @Expose
    @SerializedName("status")
    private List<String> status = null;

    @Expose
    @SerializedName("tc_address")
    private String tcAddress;

    @Expose
    @SerializedName("tc_building_name")
    private String tcBuildingName;

    @Expose
    @SerializedName("tc_district_name")
    private String tcDistrictName;

    @Expose
    @SerializedName("tc_search_name")
    private String tcSearchName;

    /**
     * weight is kept as a String, not a number, so any numeric ordering on it must parse it first.
     */
    @Expose
    @SerializedName("weight")
    private String weight;

    /**
     * Returns the sc address for SC, the en address for EN and the tc address for every other
     * constant; a null lang throws NullPointerException from the switch. Example:
     * getAddress(I18nLang.EN) returns enAddress even when that is null, because no fallback to
     * another language is tried.
     */
    public String getAddress(I18nLang lang) {
        switch (lang) {
            case SC:
                return getScAddress();
            case EN:
                return getEnAddress();
            default:
                return getTcAddress();
        }
    }

    /**
     * Same mapping as getAddress, applied to building names: SC gives scBuildingName, EN gives
     * enBuildingName, and all other constants give tcBuildingName, with no fallback when the
     * chosen value is null.
     */
    public String getBuildingName(I18nLang lang) {
        switch (lang) {
            case SC:
                return getScBuildingName();
            case EN:
                return getEnBuildingName();
            default:
                return getTcBuildingName();
        }
    }

    public List<String> getCreateTimestamp() {
        return createTimestamp;
    }

    /**
     * Same language mapping for district names; the tc copy sits in the default branch, so any
     * I18nLang constant other than SC and EN reads tcDistrictName.
     */
    public String getDistrict(I18nLang lang) {
        switch (lang) {
            case SC:
                return getScDistrictName();
            case EN:
                return getEnDistrictName();
            default:
                return getTcDistrictName();
        }
    }

    public String getEnAddress() {
        return enAddress;
    }

    public String getEnBuildingName() {
        return enBuildingName;
    }

    public String getEnDistrictName() {
        return enDistrictName;
    }

    /**
     * Search names have no language-keyed getter; each copy is read directly.
     */
    public String getEnSearchName() {
        return enSearchName;
    }

    public String getId() {
        return id;
    }

    public List<String> getName() {
        return name;
    }

    public String getPayload() {
        return payload;
    }

    public String getPt() {
        return pt;
    }

    public double getPt0Coordinate() {
        return pt0Coordinate;
    }

    public double getPt1Coordinate() {
        return pt1Coordinate;
    }

    public String getScAddress() {
        return scAddress;
    }

    public String getScBuildingName() {
        return scBuildingName;
    }

    public String getScDistrictName() {
        return scDistrictName;
    }

    public String getScSearchName() {
        return scSearchName;
    }

    public List<String> getStatus() {
        return status;
    }

    public String getTcAddress() {
        return tcAddress;
    }

    public String getTcBuildingName() {
        return tcBuildingName;
    }

    public String getTcDistrictName() {
        return tcDistrictName;
    }

    public String getTcSearchName() {
        return tcSearchName;
    }

    public List<String> getUpdateTimestamp() {
        return updateTimestamp;
    }

    public long getVersion() {
        return version;
    }

    public String getWeight() {
        return weight;
    }

    public void setCreateTimestamp(List<String> createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setEnAddress(String enAddress) {
        this.enAddress = enAddress;
    }

    public void setEnBuildingName(String enBuildingName) {
        this.enBuildingName = enBuildingName;
    }

    public void setEnDistrictName(String enDistrictName) {
        this.enDistrictName = enDistrictName;
    }

    public void setEnSearchName(String enSearchName) {
        this.enSearchName = enSearchName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setPt0Coordinate(double pt0Coordinate) {
        this.pt0Coordinate = pt0Coordinate;
    }

    public void setPt1Coordinate(double pt1Coordinate) {
        this.pt1Coordinate = pt1Coordinate;
    }

    public void setScAddress(String scAddress) {
        this.scAddress = scAddress;
    }

    public void setScBuildingName(String scBuildingName) {
        this.scBuildingName = scBuildingName;
    }

    public void setScDistrictName(String scDistrictName) {
        this.scDistrictName = scDistrictName;
    }

    public void setScSearchName(String scSearchName) {
        this.scSearchName = scSearchName;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public void setTcAddress(String tcAddress) {
        this.tcAddress = tcAddress;
    }

    public void setTcBuildingName(String tcBuildingName) {
        this.tcBuildingName = tcBuildingName;
    }

    public void setTcDistrictName(String tcDistrictName) {
        this.tcDistrictName = tcDistrictName;
    }

    public void setTcSearchName(String tcSearchName) {
        this.tcSearchName = tcSearchName;
    }

    public void setUpdateTimestamp(List<String> updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
