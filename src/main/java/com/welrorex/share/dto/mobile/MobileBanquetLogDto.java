/*
 * Records one status change as a description, a target status string and an update time. It is a
 * plain serializable bean, and each field starts null.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.Date;

public class MobileBanquetLogDto implements Serializable {

	private static final long serialVersionUID = 2715904513348219610L;

	private String description;
	/**
	 * No code here checks this value against the status held on MobileBanquetDto.
	 */
	private String toStatus;
	private Date updateTime;

	public String getDescription() {
		return description;
	}

	public String getToStatus() {
		return toStatus;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setToStatus(String toStatus) {
		this.toStatus = toStatus;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
