package com.welrorex.share.dto.merchant.queue;

import java.io.Serializable;

public class MerchantQueueStatusSessionDto implements Serializable {

    /**
     * Keep this value fixed so earlier serialized instances still deserialize. A change raises
     * InvalidClassException on read.
     */
    private static final long serialVersionUID = -6766557556564304818L;

    private String sessionId;
    /**
     * All three strings are unchecked and start null.
     */
    private String status;
    private String ticketType;

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the ticketType
     */
    public String getTicketType() {
        return ticketType;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param ticketType the ticketType to set
     */
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

}
