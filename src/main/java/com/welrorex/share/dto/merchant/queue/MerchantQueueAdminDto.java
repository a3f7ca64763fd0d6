package com.welrorex.share.dto.merchant.queue;

import java.io.Serializable;
import java.util.List;

public class MerchantQueueAdminDto implements Serializable {
    
    /**
     * Keep this fixed so earlier serialized instances still read back. Changing it breaks
     * deserialization of older streams.
     */
    private static final long serialVersionUID = -2852349838825622896L;

    private String enTacDetail;
    private String scTacDetail;
    /**
     * Java serialization of this object works only if both lists and every element in them are
     * serializable. Otherwise writing throws NotSerializableException.
     */
    private List<MerchantQueueAdminTableTypeDto> tableTypeList;
    private String tcTacDetail;

    private List<MerchantQueueAdminTimeSessionDto> timeSessionList; 

    /**
     * @return the enTacDetail
     */
    public String getEnTacDetail() {
        return enTacDetail;
    }

    /**
     * @return the scTacDetail
     */
    public String getScTacDetail() {
        return scTacDetail;
    }

    /**
     * @return the tableTypeList
     */
    public List<MerchantQueueAdminTableTypeDto> getTableTypeList() {
        // Returns the held list, not a copy, and returns null until the setter has run.
        return tableTypeList;
    }

    /**
     * @return the tcTacDetail
     */
    public String getTcTacDetail() {
        return tcTacDetail;
    }

    /**
     * @return the timeSessionList
     */
    public List<MerchantQueueAdminTimeSessionDto> getTimeSessionList() {
        return timeSessionList;
    }

    /**
     * @param enTacDetail the enTacDetail to set
     */
    public void setEnTacDetail(String enTacDetail) {
        this.enTacDetail = enTacDetail;
    }

    /**
     * @param scTacDetail the scTacDetail to set
     */
    public void setScTacDetail(String scTacDetail) {
        this.scTacDetail = scTacDetail;
    }

    /**
     * @param tableTypeList the tableTypeList to set
     */
    public void setTableTypeList(List<MerchantQueueAdminTableTypeDto> tableTypeList) {
        this.tableTypeList = tableTypeList;
    }

    /**
     * @param tcTacDetail the tcTacDetail to set
     */
    public void setTcTacDetail(String tcTacDetail) {
        this.tcTacDetail = tcTacDetail;
    }

    /**
     * @param timeSessionList the timeSessionList to set
     */
    public void setTimeSessionList(List<MerchantQueueAdminTimeSessionDto> timeSessionList) {
        this.timeSessionList = timeSessionList;
    }

}
