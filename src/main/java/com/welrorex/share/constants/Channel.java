/*
 * Declares a fixed set of channel names as plain enum constants with no behaviour.
 */
package com.welrorex.share.constants;

public enum Channel {
	ADMIN, PR, ADMIN_LITE, STAFF, SELF, MOBILE, PAPER_TO_MOBILE, API_HUNG_FOOK_TONG, KAI_SHING, LINK, MAXIMS_ONE, SHKP, CHINACHEM, WECHAT_H5, WECHAT_MP, WEB, VIP_FD, VIP_SHARE, TURBO, SPRING_BOARD, MERCHANT, GLOBAL
}
