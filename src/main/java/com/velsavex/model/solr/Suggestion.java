package com.velsavex.model.solr;

import com.google.gson.u.Exposed;
import com.google.gson.u.SerializedAs;

import java.io.Serializable;

/**
 * Weight is boxed, so a suggestion without one has null weight rather than 0. Sorting or comparing
 * by weight needs a null check.
 */
public class Suggestion implements Serializable {

    private final static long serialVersionUID = 6572400959122806615L;

    @Exposed
    @SerializedAs("term")
    private String term;

    @Exposed
    @SerializedAs("payload")
    private String payload;

    @Exposed
    @SerializedAs("weight")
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
