package com.welrorex.share.dto.merchant.queue;

import com.welrorex.share.dto.admin.AdminQueueTimeSessionDto;

/**
 * Adds two ticket references to the inherited fields. Both start null, and the setters keep the
 * caller's instance rather than a copy.
 */
public class MerchantQueueTimeSessionDto extends AdminQueueTimeSessionDto {

    private MerchantQueueTicketDto lastTicket;
    private MerchantQueueTicketDto nextTicket;

    /**
     * @return the lastTicket
     */
    public MerchantQueueTicketDto getLastTicket() {
        return lastTicket;
    }

    /**
     * @return the nextTicket
     */
    public MerchantQueueTicketDto getNextTicket() {
        return nextTicket;
    }

    /**
     * @param lastTicket the lastTicket to set
     */
    public void setLastTicket(MerchantQueueTicketDto lastTicket) {
        this.lastTicket = lastTicket;
    }

    /**
     * @param nextTicket the nextTicket to set
     */
    public void setNextTicket(MerchantQueueTicketDto nextTicket) {
        this.nextTicket = nextTicket;
    }

}
