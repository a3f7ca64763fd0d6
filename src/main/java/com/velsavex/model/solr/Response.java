/*
 * Generic wrapper for a paged JSON result, holding a start offset, a maximum score, a total count
 * and a list of documents typed by T. Gson fills it through the @SerializedName keys. Code that
 * builds one by hand can use the setters or the with methods, which assign the field and return
 * this so that calls can be chained.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Response<T> implements Serializable {
    private final static long serialVersionUID = -8418507616897257333L;

    @Expose
    @SerializedName("start")
    private Integer start;

    @Expose
    @SerializedName("maxScore")
    private Double maxScore;

    @Expose
    @SerializedName("numFound")
    private Integer numFound;

    /**
     * When deserializing, Gson knows the element type only if the target is given with full
     * generic type information, such as a TypeToken; otherwise the elements come back as generic
     * maps.
     */
    @Expose
    @SerializedName("docs")
    private List<T> docs = null;

    public List<T> getDocs() {
        return docs;
    }

    public Double getMaxScore() {
        return maxScore;
    }

    public Integer getNumFound() {
        return numFound;
    }

    public Integer getStart() {
        return start;
    }

    public void setDocs(List<T> docs) {
        this.docs = docs;
    }

    public void setMaxScore(Double maxScore) {
        this.maxScore = maxScore;
    }

    public void setNumFound(Integer numFound) {
        this.numFound = numFound;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Response withDocs(List<T> docs) {
        this.docs = docs;
        return this;
    }

    public Response withMaxScore(Double maxScore) {
        this.maxScore = maxScore;
        return this;
    }

    public Response withNumFound(Integer numFound) {
        this.numFound = numFound;
        return this;
    }

    public Response withStart(Integer start) {
        this.start = start;
        return this;
    }

}
