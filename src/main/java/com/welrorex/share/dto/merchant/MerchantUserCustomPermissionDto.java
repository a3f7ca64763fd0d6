/*
 * Describes one permission entry for a merchant user: an id with an inclusive flag, an effective
 * date range and a status. It is built either empty and filled by setters, or all at once through
 * the five-argument constructor.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.util.Date;

public class MerchantUserCustomPermissionDto implements Serializable {

    private static final long serialVersionUID = -4248608619818746429L;

    /**
     * Wrapper Boolean, so it can be null as well as true or false, and unboxing a null into a
     * boolean throws NullPointerException. Its getter is therefore getInclusive rather than
     * isInclusive.
     */
    private Boolean inclusive;

    private String permissionId;

    /**
     * No check keeps effectiveStartDate before effectiveEndDate, and both fields store the
     * caller's own Date objects.
     */
    private Date effectiveStartDate;

    private Date effectiveEndDate;

    private String status;

    public MerchantUserCustomPermissionDto() {}

    public Date getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public Date getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public Boolean getInclusive() {
        return inclusive;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public String getStatus() {
        return status;
    }

    public void setEffectiveEndDate(Date effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public void setEffectiveStartDate(Date effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public void setInclusive(Boolean inclusive) {
        this.inclusive = inclusive;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public MerchantUserCustomPermissionDto(Boolean inclusive, String permissionId, Date effectiveStartDate, Date effectiveEndDate, String status) {
        super();
        this.inclusive = inclusive;
        this.permissionId = permissionId;
        this.effectiveStartDate = effectiveStartDate;
        this.effectiveEndDate = effectiveEndDate;
        this.status = status;
    }
}
