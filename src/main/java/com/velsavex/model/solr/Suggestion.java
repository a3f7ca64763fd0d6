/*
 * One suggested entry: the matched term, a payload string and an integer weight, each read from
 * the JSON key of the same name.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Suggestion implements Serializable {

    private final static long serialVersionUID = 6572400959122806615L;

    @Expose
    @SerializedName("term")
    private String term;

    @Expose
    @SerializedName("payload")
    private String payload;

    /**
     * weight is a boxed Integer, so it is null when absent; comparing or sorting by it needs a
     * null guard before unboxing.
     */
    @Expose
    @SerializedName("weight")
    private Integer weight;

    public String getPayload() {
        return payload;
    }

    public String getTerm() {
        return term;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

}
