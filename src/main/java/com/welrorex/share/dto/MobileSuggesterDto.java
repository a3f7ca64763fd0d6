/*
 * Holds three suggestion strings, one per field prefix en, sc and tc, each set and read on its own
 * with no fallback from one to another; unset fields read null.
 */
package com.welrorex.share.dto;

import java.io.Serializable;

public class MobileSuggesterDto implements Serializable {

	private static final long serialVersionUID = 579010513433567225L;

	private String enSuggest;
	private String scSuggest;
	private String tcSuggest;

	public String getEnSuggest() {
		return enSuggest;
	}

	public String getScSuggest() {
		return scSuggest;
	}

	public String getTcSuggest() {
		return tcSuggest;
	}

	public void setEnSuggest(String enSuggest) {
		this.enSuggest = enSuggest;
	}

	public void setScSuggest(String scSuggest) {
		this.scSuggest = scSuggest;
	}

	public void setTcSuggest(String tcSuggest) {
		this.tcSuggest = tcSuggest;
	}
}
