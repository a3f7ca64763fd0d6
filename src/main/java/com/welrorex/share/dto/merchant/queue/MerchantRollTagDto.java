package com.welrorex.share.dto.merchant.queue;

import java.util.Date;

/**
 * This class does not implement Serializable, so it cannot go through Java object serialization.
 * Both tickets and both Dates are held by reference and start null.
 */
public class MerchantRollTagDto {
    
    private MerchantQueueTicketDto lastCalledTicket;
    private MerchantQueueTicketDto nextTicket;
    /**
     * The Date values are mutable and shared with callers, so changing one outside this object
     * changes it here.
     */
    private Date rollTagTime;
    private Date updateTime;

    /**
     * @return the lastCalledTicket
     */
    public MerchantQueueTicketDto getLastCalledTicket() {
        return lastCalledTicket;
    }

    /**
     * @return the nextTicket
     */
    public MerchantQueueTicketDto getNextTicket() {
        return nextTicket;
    }

    /**
     * @return the rollTagTime
     */
    public Date getRollTagTime() {
        return rollTagTime;
    }

    /**
     * @return the updateTime
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * @param lastCalledTicket the lastCalledTicket to set
     */
    public void setLastCalledTicket(MerchantQueueTicketDto lastCalledTicket) {
        this.lastCalledTicket = lastCalledTicket;
    }

    /**
     * @param nextTicket the nextTicket to set
     */
    public void setNextTicket(MerchantQueueTicketDto nextTicket) {
        this.nextTicket = nextTicket;
    }

    /**
     * @param rollTagTime the rollTagTime to set
     */
    public void setRollTagTime(Date rollTagTime) {
        this.rollTagTime = rollTagTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
