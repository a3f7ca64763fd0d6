/*
 * Declares no constants, so no value of this type can exist.
 */
package com.welrorex.share.dto.adminconsole.clp;

public enum ClpUserRole {

}
