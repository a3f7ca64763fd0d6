/*
 * Holds one value of a suggestion map: a found count and a list of Suggestion objects, both filled
 * by Gson from their @SerializedName keys.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Name implements Serializable {

    private final static long serialVersionUID = 3378536460842101365L;

    @Expose
    @SerializedName("numFound")
    private Integer numFound;
    
    /**
     * Null until it is set or present in the JSON, so an absent key leaves getSuggestions
     * returning null rather than an empty list.
     */
    @Expose
    @SerializedName("suggestions")
    private List<Suggestion> suggestions = null;

    public Integer getNumFound() {
        return numFound;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setNumFound(Integer numFound) {
        this.numFound = numFound;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }
    
}
