/*
 * Saves and restores the two takeaway fields of TakeawayTicketActivity in an Android Bundle
 * through Icepick. It chains to the TicketActivity bundler, so the parent's state travels in the
 * same Bundle. The shared helper writes and reads each field as a Serializable under its field
 * name.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileTakeawayDeliveryDetailDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayTicketActivity$$Icepick<T extends TakeawayTicketActivity> extends TicketActivity$$Icepick<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.TakeawayTicketActivity$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // No saved state means a fresh start, so the fields keep their defaults and the parent
        // restore is skipped as well.
        if (state == null) {
            return;
        }
        target.mTakeaway = (MobileTakeawayDto) helper.getSerializable(state, "mTakeaway");
        target.mTakeawayDeliveryDetail = (MobileTakeawayDeliveryDetailDto) helper.getSerializable(state, "mTakeawayDeliveryDetail");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        helper.putSerializable(state, "mTakeaway", target.mTakeaway);
        helper.putSerializable(state, "mTakeawayDeliveryDetail", target.mTakeawayDeliveryDetail);
    }
}
