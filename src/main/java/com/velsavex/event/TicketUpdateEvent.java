/*
 * Pairs a ticket id with a ServiceType; both are plain mutable fields set by a constructor or the
 * setters.
 */
package com.velsavex.event;

import com.welrorex.share.constants.ServiceType;

/**
 * Event for a ticket update of a given service type.
 */
public class TicketUpdateEvent {

    private String ticketId;
    private ServiceType type;

    public TicketUpdateEvent(String ticketId, ServiceType type) {
        this.ticketId = ticketId;
        this.type = type;
    }

    public String getTicketId() {
        return ticketId;
    }

    public ServiceType getType() {
        return type;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setType(ServiceType type) {
        this.type = type;
    }

    /**
     * Leaves ticketId null, so receivers of this form get only the service type and must not
     * assume an id.
     */
    public TicketUpdateEvent(ServiceType type) {
        this.type = type;
    }
}
