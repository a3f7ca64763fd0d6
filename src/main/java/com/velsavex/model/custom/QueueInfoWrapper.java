/*
 * Serializable holder that carries the inputs for taking a queue ticket, such as queue,
 * restaurant, time session, ticket type, table size and type, restaurant URL id and selected tags,
 * as one object. Every accessor only reads or replaces its field, with no checks and no link
 * between fields, so callers decide which values must be set.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.TicketTypeDto;
import com.welrorex.share.dto.mobile.MobileQueueDto;
import com.welrorex.share.dto.mobile.MobileQueueTimeSessionDetailDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.io.Serializable;
import java.util.ArrayList;

public class QueueInfoWrapper implements Serializable {

    private MobileQueueDto queueDto;
    private MobileRestaurantDto restaurant;
    private MobileQueueTimeSessionDetailDto timeSessionDetail;
    private TicketTypeDto ticketType;
    /**
     * Boxed Integer, so it is null until set rather than defaulting to zero.
     */
    private Integer tableSize;
    private String tableType;
    /**
     * Kept apart from timeSessionDetail; neither setter updates the other.
     */
    private String timeSessionId;
    private String restUrlId;
    /**
     * Declared as ArrayList, not List, so callers must pass that concrete Serializable type.
     */
    private ArrayList<SelectTagDto> selectTagList;

    public MobileQueueDto getQueueDto() {
        return queueDto;
    }

    public String getRestUrlId() {
        return restUrlId;
    }

    public MobileRestaurantDto getRestaurant() {
        return restaurant;
    }

    public ArrayList<SelectTagDto> getSelectTagList() {
        return selectTagList;
    }

    public Integer getTableSize() {
        return tableSize;
    }

    public String getTableType() {
        return tableType;
    }

    public TicketTypeDto getTicketType() {
        return ticketType;
    }

    public MobileQueueTimeSessionDetailDto getTimeSessionDetail() {
        return timeSessionDetail;
    }

    public String getTimeSessionId() {
        return timeSessionId;
    }

    public void setQueueDto(MobileQueueDto queueDto) {
        this.queueDto = queueDto;
    }

    public void setRestUrlId(String restUrlId) {
        this.restUrlId = restUrlId;
    }

    public void setRestaurant(MobileRestaurantDto restaurant) {
        this.restaurant = restaurant;
    }

    public void setSelectTagList(ArrayList<SelectTagDto> selectTagList) {
        // Stores the caller's list itself, so later changes by the caller show through this
        // getter.
        this.selectTagList = selectTagList;
    }

    public void setTableSize(Integer tableSize) {
        this.tableSize = tableSize;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public void setTicketType(TicketTypeDto ticketType) {
        this.ticketType = ticketType;
    }

    public void setTimeSessionDetail(MobileQueueTimeSessionDetailDto timeSessionDetail) {
        this.timeSessionDetail = timeSessionDetail;
    }

    public void setTimeSessionId(String timeSessionId) {
        this.timeSessionId = timeSessionId;
    }
}
