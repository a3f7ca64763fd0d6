/*
 * Pairs a host MemberSummaryDto with a list of invitee MemberSummaryDto objects. Both are stored
 * by reference and start null, and no code here checks whether the host also appears in the
 * invitee list.
 */
package com.welrorex.share.dto;

import java.io.Serializable;
import java.util.List;

public class TicketInviteeListDto implements Serializable {

	private static final long serialVersionUID = 2986956023304910189L;

	private MemberSummaryDto host;
	private List<MemberSummaryDto> invitees;

	public MemberSummaryDto getHost() {
		return host;
	}

	public List<MemberSummaryDto> getInvitees() {
		return invitees;
	}

	public void setHost(MemberSummaryDto host) {
		this.host = host;
	}

	public void setInvitees(List<MemberSummaryDto> invitees) {
		this.invitees = invitees;
	}
}
