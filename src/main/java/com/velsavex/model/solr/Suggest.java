/*
 * Holds the suggest block of a reply as two maps under the JSON keys name and address, each
 * mapping a string key to a Name result; getValue selects one of the maps by SearchType.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class Suggest implements Serializable {

    private final static long serialVersionUID = -6179299375483106956L;

    public enum SearchType {
        ADDRESS, NAME, KEYWORD;
    }

    @Expose
    @SerializedName("name")
    private HashMap<String, Name> name;

    @Expose
    @SerializedName("address")
    private HashMap<String, Name> address;

    public HashMap<String, Name> getAddress() {
        return address;
    }

    public HashMap<String, Name> getName() {
        return name;
    }

    /**
     * NAME returns the name map and ADDRESS returns the address map. KEYWORD matches no case and
     * returns null, as does a map that was never set, while a null type throws
     * NullPointerException.
     */
    public HashMap<String, Name> getValue(SearchType type) {
        switch (type) {
            case NAME:
                return getName();
            case ADDRESS:
                return getAddress();
        }
        return null;
    }

    public void setAddress(HashMap<String, Name> address) {
        this.address = address;
    }

    public void setName(HashMap<String, Name> name) {
        this.name = name;
    }

}
