/*
 * Holds one parsed select reply; both parts stay null when Gson finds no matching key.
 */
package com.velsavex.model.solr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A Solr select reply: the header and the matching documents of type T.
 */
public class SearchResult<T> implements Serializable {

    private final static long serialVersionUID = 1L;

    @Expose
    @SerializedName("responseHeader")
    private ResponseHeader responseHeader;

    /**
     * T is erased at run time, so Gson fills the documents as T only when parsing is given the
     * full parameterized type, such as a TypeToken of SearchResult<Doc>.
     */
    @Expose
    @SerializedName("response")
    private Response<T> response;

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public Response<T> getResponse() {
        return response;
    }

    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setResponse(Response<T> response) {
        this.response = response;
    }
}
