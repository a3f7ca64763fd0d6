/*
 * Makes MenuSetInfoDto usable as a MenuSetGroup, with inherited DTO accessors supplying every
 * method.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.MenuSetInfoDto;

public class MenuSetInfo extends MenuSetInfoDto implements MenuSetGroup {
}
