package com.welrorex.share.dto;

import java.io.Serializable;

/**
 * Serializable holder of four strings: activity id, button text, description text and playlist id.
 */
public class JooxDto implements Serializable {

	private static final long serialVersionUID = 2606590713741644673L;

	/**
	 * Each field is stored and returned unchanged, with no checks.
	 */
	private String jooxActivityId;
	private String jooxButtonText;
	private String jooxDescText;
	private String jooxPlaylistId;

	public String getJooxActivityId() {
		return jooxActivityId;
	}

	public String getJooxButtonText() {
		return jooxButtonText;
	}

	public String getJooxDescText() {
		return jooxDescText;
	}

	public String getJooxPlaylistId() {
		return jooxPlaylistId;
	}

	public void setJooxActivityId(String jooxActivityId) {
		this.jooxActivityId = jooxActivityId;
	}

	public void setJooxButtonText(String jooxButtonText) {
		this.jooxButtonText = jooxButtonText;
	}

	public void setJooxDescText(String jooxDescText) {
		this.jooxDescText = jooxDescText;
	}

	public void setJooxPlaylistId(String jooxPlaylistId) {
		this.jooxPlaylistId = jooxPlaylistId;
	}
}
