package com.velsavex.util;

import android.content.Context;

import com.velsavex.service.FeedService;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.QueueLiveViewBatch;
import com.welrorex.share.dto.mobile.MobileQueueDetailDto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest called number of each queue (restaurant and table type), fed by the live
 * updates and the queue details, shows it in the queue views and tells the listener of changes.
 */
public class QueueLiveViewManager {

    public interface QueueUpdateListener {
        void onQueueLiveUpdate(String restUrlId, String tableType, int calledNumber, String counterName);
    }

    private static class QueueState {
        Integer number;
        Integer remaining;
        Date time;
    }

    private final QueueUpdateListener listener;
    private final Map<String, QueueState> states = new HashMap<>();

    public QueueLiveViewManager(Context context, QueueUpdateListener listener) {
        this.listener = listener;
    }

    /** A live update: the queue called ticket ticketCode + ticketNumber. */
    public void onFeedItem(FeedService.TicketInfo info) {
        if (info == null) {
            return;
        }
        QueueState state = state(info.restUrlId, info.ticketCode, true);
        state.number = info.ticketNumber;
        state.time = info.timestamp;
        String counterName = info.extras == null ? null : info.extras.get("counterName");
        if (listener != null) {
            listener.onQueueLiveUpdate(info.restUrlId, info.ticketCode, info.ticketNumber, counterName);
        }
    }

    /** The details carry no restaurant, so they stand for every restaurant without a live update. */
    public void updateQueueDetail(MobileQueueDetailDto detail) {
        if (detail == null) {
            return;
        }
        QueueState state = state(null, detail.getTableType(), true);
        state.number = detail.getTagSequence();
        state.remaining = detail.getTicketRemain();
        state.time = detail.getTagUpdateTimestamp();
    }

    public void bindLiveView(QueueLiveView view, String restUrlId, String tableType) {
        QueueState state = state(restUrlId, tableType, false);
        if (view != null && state != null) {
            view.setQueueNumber(tableType, state.number, state.time);
        }
    }

    public void bindBatchView(QueueLiveViewBatch view, String restUrlId, String tableType) {
        QueueState state = state(restUrlId, tableType, false);
        if (view != null && state != null) {
            view.updateTicketDetail(tableType, state.number, state.remaining, state.time);
        }
    }

    /** An express ticket shows only what its own updates bring; until then the view is left as it is. */
    public void bindExpressView(QueueLiveView view, String ticketId) {
    }

    /**
     * Shows the number called in calledTableType, which is either the ticket's own table type or
     * its express (virtual) one.
     */
    public void updateExpressView(QueueLiveView view, String restUrlId, String tableType, String virtualTableType,
                                  String calledTableType, Integer ticketNumber, Integer virtualTicketNumber) {
        QueueState state = state(restUrlId, calledTableType, false);
        if (view != null && state != null) {
            view.setQueueNumber(calledTableType, state.number, state.time);
        }
    }

    private QueueState state(String restUrlId, String tableType, boolean create) {
        String key = restUrlId + "|" + tableType;
        QueueState state = states.get(key);
        if (state == null && create) {
            state = new QueueState();
            states.put(key, state);
        } else if (state == null && restUrlId != null) {
            state = states.get(null + "|" + tableType);
        }
        return state;
    }
}
