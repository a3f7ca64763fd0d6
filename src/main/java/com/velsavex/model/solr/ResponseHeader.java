/*
 * Holds the header block of a JSON reply: a zkConnected flag, a status code, a query time and a
 * Params object. Each field has a plain setter and a with method that assigns it and returns this,
 * so a header can be built in one chained expression.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseHeader implements Serializable {

    private final static long serialVersionUID = 863765857255805061L;

    /**
     * All four fields are boxed types, so a key missing from the JSON leaves its getter returning
     * null; unboxing getStatus or getQTime into an int then throws NullPointerException.
     */
    @Expose
    @SerializedName("zkConnected")
    private Boolean zkConnected;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("QTime")
    private Integer qTime;

    @Expose
    @SerializedName("params")
    private Params params;

    public Params getParams() {
        return params;
    }

    public Integer getQTime() {
        return qTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Boolean getZkConnected() {
        return zkConnected;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setQTime(Integer qTime) {
        this.qTime = qTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setZkConnected(Boolean zkConnected) {
        this.zkConnected = zkConnected;
    }

    public ResponseHeader withParams(Params params) {
        this.params = params;
        return this;
    }

    public ResponseHeader withQTime(Integer qTime) {
        this.qTime = qTime;
        return this;
    }

    public ResponseHeader withStatus(Integer status) {
        this.status = status;
        return this;
    }

    public ResponseHeader withZkConnected(Boolean zkConnected) {
        this.zkConnected = zkConnected;
        return this;
    }

}
