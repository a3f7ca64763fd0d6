/*
 * Modifier group DTO that also counts as a MenuSetGroup; it adds no members.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.MenuModifierGroupDto;

public class MenuModifierGroup extends MenuModifierGroupDto implements MenuSetGroup {
}
