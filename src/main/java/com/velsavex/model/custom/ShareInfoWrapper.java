/*
 * Serializable bundle of the details used to share a booking or service: text fields, share
 * limits, service type and the contacts picked to receive it.
 */
package com.velsavex.model.custom;

import com.welrorex.share.constants.ServiceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareInfoWrapper implements Serializable {
    public String title;
    public String productCode;
    public String refId;
    public String timeSession;
    public String restName;
    public String restAddress;
    public String shareMessage;
    /**
     * Starts at 1 and is not checked against maxShare here.
     */
    public int quota = 1;
    public int maxShare;
    public boolean multiple = false;
    public ServiceType serviceType;
    public List<MobileContact> mobileContactList = new ArrayList<>();
}
