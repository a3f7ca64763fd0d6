package com.velsavex.event;

/**
 * Carries the number of unread notifications.
 */
public class NotificationEvent {
    private final int unreadCount;

    public NotificationEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
