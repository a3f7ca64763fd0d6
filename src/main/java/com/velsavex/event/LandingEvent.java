/*
 * Holds the landing content together with the latitude and longitude it was requested for. Both
 * coordinates are boxed Doubles, so a request made without a location can pass null instead of a
 * zero that would read as a real point.
 */
package com.velsavex.event;

import androidx.annotation.Nullable;

import com.welrorex.share.dto.LandingDto;

/**
 * Carries the landing page content with the coordinates it was requested for, which may be null.
 */
public class LandingEvent {
    private LandingDto landingDto;
    @Nullable
    private Double latitude;
    @Nullable
    private Double longitude;

    public LandingDto getLandingDto() {
        return landingDto;
    }

    public void setLandingDto(LandingDto landingDto) {
        this.landingDto = landingDto;
    }

    @Nullable
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(@Nullable Double latitude) {
        this.latitude = latitude;
    }

    @Nullable
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(@Nullable Double longitude) {
        this.longitude = longitude;
    }
}
