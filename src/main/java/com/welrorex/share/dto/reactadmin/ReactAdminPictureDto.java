/*
 * A serializable type with no fields beyond its fixed serialization version.
 */
package com.welrorex.share.dto.reactadmin;

import java.io.Serializable;

public class ReactAdminPictureDto implements Serializable {

	private static final long serialVersionUID = 4310972432212315036L;
}
