package com.welrorex.share.dto.merchant.queue;

import java.io.Serializable;
import java.util.Date;

/**
 * equals and hashCode are not overridden. Two instances with the same id compare unequal, and both
 * survive in a HashSet or as map keys.
 */
public class MerchantQueueTicketDto implements Serializable {

    /**
     * Keep this value fixed. Changing it breaks reading of tickets serialized earlier.
     */
    private static final long serialVersionUID = 1321596508806675389L;

    private String assignTableNo;
    /**
     * Every Date field here is mutable and passed by reference in both directions. Copy a Date
     * before changing it, or this ticket changes too.
     */
    private Date callTime;
    private String channel;
    private Date createTimestamp;
    private String hiddenTableType;
    private String id;
    private String mobile;
    private String restUrlId;
    /**
     * The int fields default to zero, so an unset sequence or table size looks the same as an
     * explicit zero.
     */
    private int sequence;
    private String status;
    /**
     * Defaults to false until set.
     */
    private boolean substitute;
    private int tableSize;
    private String tableType;
    private String tableTypeName;
    private String ticketLabel;
    private String timeSessionId;
    private Date updateTimestamp;

    /**
     * @return the assignTableNo
     */
    public String getAssignTableNo() {
        return assignTableNo;
    }

    /**
     * @return the callTime
     */
    public Date getCallTime() {
        return callTime;
    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return the createTimestamp
     */
    public Date getCreateTimestamp() {
        return createTimestamp;
    }

    /**
     * @return the hiddenTableType
     */
    public String getHiddenTableType() {
        return hiddenTableType;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @return the restUrlId
     */
    public String getRestUrlId() {
        return restUrlId;
    }

    /**
     * @return the sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the tableSize
     */
    public int getTableSize() {
        return tableSize;
    }

    /**
     * @return the tableType
     */
    public String getTableType() {
        return tableType;
    }

    /**
     * @return the tableTypeName
     */
    public String getTableTypeName() {
        return tableTypeName;
    }

    

    /**
     * @return the timeSessionId
     */
    public String getTimeSessionId() {
        return timeSessionId;
    }

    /**
     * @return the updateTimestamp
     */
    public Date getUpdateTimestamp() {
        return updateTimestamp;
    }
    
    /**
     * @return the substitute
     */
    public boolean isSubstitute() {
        return substitute;
    }

    /**
     * @param assignTableNo the assignTableNo to set
     */
    public void setAssignTableNo(String assignTableNo) {
        this.assignTableNo = assignTableNo;
    }

    /**
     * @param callTime the callTime to set
     */
    public void setCallTime(Date callTime) {
        this.callTime = callTime;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @param createTimestamp the createTimestamp to set
     */
    public void setCreateTimestamp(Date createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    /**
     * @param hiddenTableType the hiddenTableType to set
     */
    public void setHiddenTableType(String hiddenTableType) {
        this.hiddenTableType = hiddenTableType;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param mobile the mobile to set
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @param restUrlId the restUrlId to set
     */
    public void setRestUrlId(String restUrlId) {
        this.restUrlId = restUrlId;
    }

    /**
     * @param sequence the sequence to set
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param substitute the substitute to set
     */
    public void setSubstitute(boolean substitute) {
        this.substitute = substitute;
    }

    /**
     * @param tableSize the tableSize to set
     */
    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
    }

    /**
     * @param tableType the tableType to set
     */
    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    /**
     * @param tableTypeName the tableTypeName to set
     */
    public void setTableTypeName(String tableTypeName) {
        this.tableTypeName = tableTypeName;
    }

    /**
     * @return the ticketLabel
     */
    public String getTicketLabel() {
        return ticketLabel;
    }

    /**
     * @param ticketLabel the ticketLabel to set
     */
    public void setTicketLabel(String ticketLabel) {
        this.ticketLabel = ticketLabel;
    }

    /**
     * @param timeSessionId the timeSessionId to set
     */
    public void setTimeSessionId(String timeSessionId) {
        this.timeSessionId = timeSessionId;
    }

    /**
     * @param updateTimestamp the updateTimestamp to set
     */
    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

}
