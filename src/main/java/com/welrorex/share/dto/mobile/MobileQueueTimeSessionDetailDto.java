/*
 * Groups what a mobile client reads for one restUrlId's time-session choice: ticket types,
 * express-ticket voucher group summaries, time sessions, queues, select tags and terms, plus a
 * guest-ticket flag. Each field is set and read only through its plain accessor. The lists are
 * held by reference and none is linked to another, so their order and agreement come entirely from
 * whoever fills the object.
 */
package com.welrorex.share.dto.mobile;

import com.welrorex.share.dto.ExpressTicketVoucherGroupSummaryDto;
import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.TicketTypeDto;

import java.io.Serializable;
import java.util.List;

public class MobileQueueTimeSessionDetailDto implements Serializable {

	private static final long serialVersionUID = 3977999983222315207L;
	private String restUrlId;
	/**
	 * A primitive, so an instance never given a value reports false, and guest tickets read as
	 * unavailable by default.
	 */
	private boolean guestTicketAvailable;
	private List<SelectTagDto> selectTagList;
	/**
	 * All the list fields start null, so a caller that iterates one without a null check fails on
	 * an instance whose setter was never called.
	 */
	private List<TicketTypeDto> ticketTypeList;
	private List<ExpressTicketVoucherGroupSummaryDto> expressTicketVoucherGroupSummaryList;
	private List<MobileQueueTimeSessionDto> timeSessionList;
	private List<MobileQueueDto> queueList;
	private String termsAndConditions;

	public List<ExpressTicketVoucherGroupSummaryDto> getExpressTicketVoucherGroupSummaryList() {
		return expressTicketVoucherGroupSummaryList;
	}
	public List<MobileQueueDto> getQueueList() {
		return queueList;
	}
	public String getRestUrlId() {
		return restUrlId;
	}
	public List<SelectTagDto> getSelectTagList() {
		return selectTagList;
	}
	public String getTermsAndConditions() {
		return termsAndConditions;
	}
	public List<TicketTypeDto> getTicketTypeList() {
		return ticketTypeList;
	}
	public List<MobileQueueTimeSessionDto> getTimeSessionList() {
		return timeSessionList;
	}
	public boolean isGuestTicketAvailable() {
		return guestTicketAvailable;
	}
	public void setExpressTicketVoucherGroupSummaryList(
			List<ExpressTicketVoucherGroupSummaryDto> expressTicketVoucherGroupSummaryList) {
		this.expressTicketVoucherGroupSummaryList = expressTicketVoucherGroupSummaryList;
	}
	public void setGuestTicketAvailable(boolean guestTicketAvailable) {
		this.guestTicketAvailable = guestTicketAvailable;
	}
	public void setQueueList(List<MobileQueueDto> queueList) {
		this.queueList = queueList;
	}
	public void setRestUrlId(String restUrlId) {
		this.restUrlId = restUrlId;
	}
	public void setSelectTagList(List<SelectTagDto> selectTagList) {
		this.selectTagList = selectTagList;
	}
	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
	public void setTicketTypeList(List<TicketTypeDto> ticketTypeList) {
		this.ticketTypeList = ticketTypeList;
	}
	public void setTimeSessionList(List<MobileQueueTimeSessionDto> timeSessionList) {
		this.timeSessionList = timeSessionList;
	}
}
