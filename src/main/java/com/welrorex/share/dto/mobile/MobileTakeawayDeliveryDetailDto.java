/*
 * Holds a delivery's description, a status string, the predicted minutes, a coordinate pair and a
 * location path for the tasker, and a log of status entries. Nothing here orders or filters the
 * log list; it is stored and returned exactly as given, by reference.
 */
package com.welrorex.share.dto.mobile;

import java.io.Serializable;
import java.util.List;

public class MobileTakeawayDeliveryDetailDto implements Serializable {

	private static final long serialVersionUID = -8006441512328599139L;

	private String deliveryDescription;
	private List<MobileTakeawayDeliveryLogDto> deliveryLogList;
	private String deliveryStatus;
	/**
	 * Integer minutes, null when unset. No unit conversion happens in this class.
	 */
	private Integer predictedDeliveryMinute;
	/**
	 * Latitude and longitude are separate boxed fields, so one can be set while the other stays
	 * null.
	 */
	private Double taskerLatitude;
	/**
	 * taskerLocationPath is kept as one opaque String, and this class does not parse it.
	 */
	private String taskerLocationPath;
	private Double taskerLongitude;

	public String getDeliveryDescription() {
		return deliveryDescription;
	}

	public List<MobileTakeawayDeliveryLogDto> getDeliveryLogList() {
		return deliveryLogList;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public Integer getPredictedDeliveryMinute() {
		return predictedDeliveryMinute;
	}

	public Double getTaskerLatitude() {
		return taskerLatitude;
	}

	public String getTaskerLocationPath() {
		return taskerLocationPath;
	}

	public Double getTaskerLongitude() {
		return taskerLongitude;
	}

	public void setDeliveryDescription(String deliveryDescription) {
		this.deliveryDescription = deliveryDescription;
	}

	public void setDeliveryLogList(List<MobileTakeawayDeliveryLogDto> deliveryLogList) {
		this.deliveryLogList = deliveryLogList;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public void setPredictedDeliveryMinute(Integer predictedDeliveryMinute) {
		this.predictedDeliveryMinute = predictedDeliveryMinute;
	}

	public void setTaskerLatitude(Double taskerLatitude) {
		this.taskerLatitude = taskerLatitude;
	}

	public void setTaskerLocationPath(String taskerLocationPath) {
		this.taskerLocationPath = taskerLocationPath;
	}

	public void setTaskerLongitude(Double taskerLongitude) {
		this.taskerLongitude = taskerLongitude;
	}
}
