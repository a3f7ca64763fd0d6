package com.velsavex.model;

import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

/**
 * A restaurant summary with its distance (km) from the searched point, when there was one.
 */
public class MobileRestaurantSummaryWithDistanceDto extends MobileRestaurantSummaryDto {

    private static final long serialVersionUID = 1L;

    private Double distance;

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
