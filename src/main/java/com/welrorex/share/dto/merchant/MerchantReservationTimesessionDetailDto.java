/*
 * Pairs an int interval with a list of time session entries as a serializable holder, storing both
 * exactly as the setters receive them.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.util.List;

public class MerchantReservationTimesessionDetailDto implements Serializable
{

	private static final long serialVersionUID = 2693090335248629091L;
	
	/**
	 * Primitive int, so it reads 0 when unset; no unit or range is enforced.
	 */
	private int timeInterval;
	
	/**
	 * Stored and returned by reference without copying.
	 */
	private List<MerchantReservationTimeSessionDto> timeSessionList;
	

	public int getTimeInterval()
	{
		return timeInterval;
	}

	public List<MerchantReservationTimeSessionDto> getTimeSessionList()
	{
		return timeSessionList;
	}

	public void setTimeInterval(int timeInterval)
	{
		this.timeInterval = timeInterval;
	}

	public void setTimeSessionList(List<MerchantReservationTimeSessionDto> timeSessionList)
	{
		this.timeSessionList = timeSessionList;
	}
}
