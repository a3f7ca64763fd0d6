/*
 * Lists the bookable services, each carrying four resource ids: a display name string, a colour,
 * and drawables for its selected and unselected icon.
 */
package com.velsavex.model;

import com.velsavex.R;

public enum Service {

    QUEUE(R.string.queue,
            R.color.queue,
            R.drawable.ic_service_queue,
            R.drawable.ic_service_queue_text),

    TAKEAWAY(R.string.takeaway,
            R.color.takeaway_light,
            R.drawable.ic_service_takeaway,
            R.drawable.ic_service_takeaway_text),

    RESERVE(R.string.reservation,
            R.color.reservation,
            R.drawable.ic_service_reservation,
            R.drawable.ic_service_reservation_text),

    APPOINTMENT(R.string.appointment,
            R.color.appointment,
            R.drawable.ic_service_appointment,
            R.drawable.ic_service_appointment_text),

    BANQUET(R.string.banquet,
            R.color.banquet,
            R.drawable.ic_service_banquet,
            R.drawable.ic_service_banquet_text),

    RACK_PRODUCT(R.string.product,
            R.color.product,
            R.drawable.ic_service_product,
            R.drawable.ic_service_product_text);

    /**
     * These fields are public and not final, so any caller can change them, and the change then
     * affects every user of that constant for the rest of the process.
     */
    public int nameResId;
    public int colorResId;
    public int iconSelectedResId;
    public int iconUnselectedResId;

    Service(int nameResId, int colorResId, int iconSelectedResId, int iconUnselectedResId) {
        this.nameResId = nameResId;
        this.colorResId = colorResId;
        this.iconSelectedResId = iconSelectedResId;
        this.iconUnselectedResId = iconUnselectedResId;
    }

}
