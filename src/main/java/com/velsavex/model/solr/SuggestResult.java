/*
 * Top-level object for a suggest reply, bundling a ResponseHeader, the Suggest maps and a command
 * string, which Gson fills from the JSON keys responseHeader, suggest and command.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuggestResult implements Serializable {

    private final static long serialVersionUID = -4098332853453751241L;

    @Expose
    @SerializedName("responseHeader")
    private ResponseHeader responseHeader;

    /**
     * Stays null when the reply has no suggest key, so a chain such as getSuggest().getValue(...)
     * needs a null check first.
     */
    @Expose
    @SerializedName("suggest")
    private Suggest suggest;

    @Expose
    @SerializedName("command")
    private String command;

    public String getCommand() {
        return command;
    }

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public Suggest getSuggest() {
        return suggest;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setSuggest(Suggest suggest) {
        this.suggest = suggest;
    }

}
