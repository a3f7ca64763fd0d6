package com.velsavex.model.solr;

import java.io.Serializable;

/**
 * The "params" object of a Solr response header (the request's parameters echoed back). The app
 * reads none of them, so no key is mapped and Gson skips them all.
 */
public class Params implements Serializable {

    private final static long serialVersionUID = 1L;
}
