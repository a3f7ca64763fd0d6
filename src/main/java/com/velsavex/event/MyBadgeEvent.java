/*
 * Wraps one MobileMyBadgesDto so badge data can be posted as an event; the setter replaces it and
 * nothing checks for null.
 */
package com.velsavex.event;

import com.welrorex.share.dto.mobile.MobileMyBadgesDto;

public class MyBadgeEvent {
    private MobileMyBadgesDto mMobileMyBadges;

    public MyBadgeEvent(MobileMyBadgesDto mobileMyBadges) {
        mMobileMyBadges = mobileMyBadges;
    }

    public MobileMyBadgesDto getMobileMyBadges() {
        return mMobileMyBadges;
    }

    public void setMobileMyBadges(MobileMyBadgesDto mobileMyBadges) {
        mMobileMyBadges = mobileMyBadges;
    }
}
