package com.welrorex.share.constants;

/**
 * Lists promotion kinds for tickets, with NONE for no promotion.
 */
public enum TicketPromotionType {

	JOOX,BANNER,MESSAGE,PIXEL,NONE
	
	
}
