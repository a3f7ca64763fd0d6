package com.velsavex.activity.injection;

/**
 * Marks a ticket screen that shows the promotion attached to its ticket.
 */
public interface TicketPromotionListener {
}
