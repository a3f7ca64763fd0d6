package com.velsavex.util;

import com.velsavex.model.UserType;

/**
 * Holds the sign-in state in the app's preference store: the session token and whether the session
 * is a guest's or a registered member's.
 */
public class CacheCleaner {

    private final PrefKeys prefs;

    public CacheCleaner(PrefKeys prefs) {
        this.prefs = prefs;
    }

    /**
     * NONE without a session token; otherwise the stored type, GUEST when none was stored.
     */
    public UserType getUserType() {
        if (prefs.get(PrefKeys.sessionToken) == null) {
            return UserType.NONE;
        }
        String type = prefs.get(PrefKeys.userType);
        return type == null ? UserType.GUEST : UserType.valueOf(type);
    }

    public String getSessionToken() {
        return prefs.getSessionToken();
    }

    /** Whether a member or a guest is signed in. */
    public boolean hasSession() {
        return getUserType() != UserType.NONE;
    }

    /** True unless a guest session holds data that a sign-in would replace. */
    public boolean isGuestDataEmpty() {
        return getUserType() != UserType.GUEST;
    }

    /**
     * Signs out: forgets the session and the member.
     */
    public void clear() {
        prefs.put(PrefKeys.sessionToken, null);
        prefs.put(PrefKeys.userType, null);
        prefs.put(PrefKeys.IS_LOGGED_IN, null);
        prefs.put(PrefKeys.memberId, null);
    }
}
