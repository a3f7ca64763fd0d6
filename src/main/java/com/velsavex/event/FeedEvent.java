/*
 * Generic event holding a feed type, an action string, a payload of type T and a creation time,
 * filled either by the full constructor or by setters after the empty one. The string constants
 * name known feed types and actions, but the fields accept any string.
 */
package com.velsavex.event;

public class FeedEvent<T> {
    public static final String FEED_TYPE_TICKET_QUEUE = "FEED_TYPE_TICKET_QUEUE";

    public static final String FEED_ACTION_NEXT_TICKET_UPDATE = "FEED_ACTION_NEXT_TICKET_UPDATE";
    public static final String FEED_ACTION_TAG_UPDATE = "FEED_ACTION_TAG_UPDATE";

    /**
     * Unlike the other constants, its value differs from its name.
     */
    public static final String EVENT_ACTION_UPDATE= "UPDATE";
    private String feedType;
    private String eventActon;
    private T feedItem;
    private long createAt;

    /**
     * Leaves every reference field null and createAt at 0 until setters run.
     */
    public FeedEvent() {
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getEventActon() {
        return eventActon;
    }

    public T getFeedItem() {
        return feedItem;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setEventActon(String eventActon) {
        this.eventActon = eventActon;
    }

    public void setFeedItem(T feedItem) {
        this.feedItem = feedItem;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public FeedEvent(String feedType, String eventActon, T feedItem, long createAt) {
        this.feedType = feedType;
        this.eventActon = eventActon;
        this.feedItem = feedItem;
        this.createAt = createAt;
    }
}
