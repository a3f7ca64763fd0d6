package com.welrorex.share.dto.merchant.queue;

import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.merchant.MerchantRejectReasonDto;

import java.util.Date;
import java.util.List;

/**
 * Unlike the other queue DTOs, this class does not implement Serializable. It cannot go through
 * Java object serialization, and neither can any object holding it in a non-transient field.
 */
public class MerchantQueueDetailDto {
    
    private String currentTimeSession;
    /**
     * The status is stored as a free string, and no value passed in is checked here.
     */
    private String queueStatus;
    /**
     * java.util.Date is mutable, and the getter and setter share one instance, so changing the
     * returned Date changes this object.
     */
    private Date resetUpdateTimestamp;
    private String restAddress;
    private String restName;
    private String restPhone;
    private String restPic;
    private List<SelectTagDto> selectTagList;
    private MerchantRejectReasonDto rejectReason;
    private List<MerchantQueueTimeSessionDto> timeSessionList;
    /**
     * Defaults to false under the no-arg constructor.
     */
    private boolean autoSwitchTimeSession;

    public MerchantQueueDetailDto() {
    }
    
    /**
     * @return the currentTimeSession
     */
    public String getCurrentTimeSession() {
        return currentTimeSession;
    }

    /**
     * @return the queueStatus
     */
    public String getQueueStatus() {
        return queueStatus;
    }

    /**
     * @return the rejectReason
     */
    public MerchantRejectReasonDto getRejectReason() {
        return rejectReason;
    }

    /**
     * @return the resetUpdateTimestamp
     */
    public Date getResetUpdateTimestamp() {
        return resetUpdateTimestamp;
    }

    /**
     * @return the restAddress
     */
    public String getRestAddress() {
        return restAddress;
    }

    /**
     * @return the restName
     */
    public String getRestName() {
        return restName;
    }

    /**
     * @return the restPhone
     */
    public String getRestPhone() {
        return restPhone;
    }

    /**
     * @return the restPic
     */
    public String getRestPic() {
        return restPic;
    }

    /**
     * @return the selectTagList
     */
    public List<SelectTagDto> getSelectTagList() {
        return selectTagList;
    }

    /**
     * @return the timeSessionList
     */
    public List<MerchantQueueTimeSessionDto> getTimeSessionList() {
        // Returns the held list itself, so callers that edit it edit this object.
        return timeSessionList;
    }

    /**
     * @return the autoSwitchTimeSession
     */
    public boolean isAutoSwitchTimeSession() {
        return autoSwitchTimeSession;
    }

    /**
     * @param autoSwitchTimeSession the autoSwitchTimeSession to set
     */
    public void setAutoSwitchTimeSession(boolean autoSwitchTimeSession) {
        this.autoSwitchTimeSession = autoSwitchTimeSession;
    }

    /**
     * @param currentTimeSession the currentTimeSession to set
     */
    public void setCurrentTimeSession(String currentTimeSession) {
        this.currentTimeSession = currentTimeSession;
    }

    /**
     * @param queueStatus the queueStatus to set
     */
    public void setQueueStatus(String queueStatus) {
        this.queueStatus = queueStatus;
    }

    /**
     * @param rejectReason the rejectReason to set
     */
    public void setRejectReason(MerchantRejectReasonDto rejectReason) {
        this.rejectReason = rejectReason;
    }

    /**
     * @param resetUpdateTimestamp the resetUpdateTimestamp to set
     */
    public void setResetUpdateTimestamp(Date resetUpdateTimestamp) {
        this.resetUpdateTimestamp = resetUpdateTimestamp;
    }

    /**
     * @param restAddress the restAddress to set
     */
    public void setRestAddress(String restAddress) {
        this.restAddress = restAddress;
    }

    /**
     * @param restName the restName to set
     */
    public void setRestName(String restName) {
        this.restName = restName;
    }

    /**
     * @param restPhone the restPhone to set
     */
    public void setRestPhone(String restPhone) {
        this.restPhone = restPhone;
    }

    /**
     * @param restPic the restPic to set
     */
    public void setRestPic(String restPic) {
        this.restPic = restPic;
    }

    /**
     * @param selectTagList the selectTagList to set
     */
    public void setSelectTagList(List<SelectTagDto> selectTagList) {
        this.selectTagList = selectTagList;
    }

    /**
     * @param timeSessionList the timeSessionList to set
     */
    public void setTimeSessionList(List<MerchantQueueTimeSessionDto> timeSessionList) {
        this.timeSessionList = timeSessionList;
    }

}
