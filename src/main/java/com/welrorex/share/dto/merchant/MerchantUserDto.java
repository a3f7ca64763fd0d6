package com.welrorex.share.dto.merchant;

import com.welrorex.share.constants.UserRole;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class MerchantUserDto.
 */
public class MerchantUserDto implements Serializable {

    /**
     * Keep this value fixed while the field layout stays compatible. Changing it makes earlier
     * serialized instances fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = -236468614828425944L;

    private MerchantUserServiceLevelDto merchantUserServiceLevel;

    private boolean selfRegister;

    private UserRole userRole;

    private String username;

    private String email;

    /** The permissions. */
    private Map<String, Set<String>> permissions;

    private List<MerchantRestaurantDto> merchantRestaurants;

    /**
     * LocalDateTime has no zone or offset, so writer and reader must agree on which zone the last
     * login time is in.
     */
    private LocalDateTime lastLoginTimestamp;

    /**
     * Starts at zero. The setter accepts any int, including negatives, and nothing in this class
     * bounds or increments it.
     */
    private int attempts;

    /**
     * All four account flags start false under the no-arg constructor, so a fresh instance reads
     * as disabled, expired and locked until each flag is set.
     */
    private boolean enabled;
    private boolean accountNonExpired;
    private boolean accountNonLocked;
    private boolean credentialsNonExpired;

    /**
     * Leaves every field at its Java default: null references, false flags and zero attempts.
     */
    public MerchantUserDto() {
    }

    /**
     * Gets the attempts.
     *
     * @return the attempts
     */
    public int getAttempts() {
        return attempts;
    }

    /**
     * Gets the email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Gets the last login timestamp.
     *
     * @return the last login timestamp
     */
    public LocalDateTime getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    /**
     * Gets the merchant restaurants.
     *
     * @return the merchant restaurants
     */
    public List<MerchantRestaurantDto> getMerchantRestaurants() {
        // Returns the held list itself, not a copy, so edits made through it change this object
        // and the caller's list alike.
        return merchantRestaurants;
    }

    /**
     * @return the merchantUserServiceLevel
     */
    public MerchantUserServiceLevelDto getMerchantUserServiceLevel() {
        return merchantUserServiceLevel;
    }

    /**
     * Gets the permissions.
     *
     * @return the permissions
     */
    public Map<String, Set<String>> getPermissions() {
        // The map and its inner sets are the same instances that were passed in, and the map is
        // null until set.
        return permissions;
    }

    /**
     * @return the userRole
     */
    public UserRole getUserRole() {
        return userRole;
    }

    /**
     * Gets the username.
     *
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Checks if is account non expired.
     *
     * @return true, if is account non expired
     */
    public boolean isAccountNonExpired() {
        return accountNonExpired;
    }

    /**
     * Checks if is account non locked.
     *
     * @return true, if is account non locked
     */
    public boolean isAccountNonLocked() {
        return accountNonLocked;
    }

    /**
     * Checks if is credentials non expired.
     *
     * @return true, if is credentials non expired
     */
    public boolean isCredentialsNonExpired() {
        return credentialsNonExpired;
    }

    /**
     * Checks if is enabled.
     *
     * @return true, if is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the selfRegister
     */
    public boolean isSelfRegister() {
        return selfRegister;
    }

    /**
     * @param accountNonExpired
     *            the accountNonExpired to set
     */
    public void setAccountNonExpired(final boolean accountNonExpired) {
        this.accountNonExpired = accountNonExpired;
    }

    /**
     * @param accountNonLocked
     *            the accountNonLocked to set
     */
    public void setAccountNonLocked(final boolean accountNonLocked) {
        this.accountNonLocked = accountNonLocked;
    }

    /**
     * Sets the attempts.
     *
     * @param attempts
     *            the attempts to set
     */
    public void setAttempts(final int attempts) {
        this.attempts = attempts;
    }

    /**
     * @param credentialsNonExpired
     *            the credentialsNonExpired to set
     */
    public void setCredentialsNonExpired(final boolean credentialsNonExpired) {
        this.credentialsNonExpired = credentialsNonExpired;
    }

    /**
     * Sets the email.
     *
     * @param email
     *            the email to set
     */
    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * @param enabled
     *            the enabled to set
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the last login timestamp.
     *
     * @param lastLoginTimestamp
     *            the new last login timestamp
     */
    public void setLastLoginTimestamp(final LocalDateTime lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    /**
     * Sets the merchant restaurants.
     *
     * @param merchantRestaurants
     *            the new merchant restaurants
     */
    public void setMerchantRestaurants(final List<MerchantRestaurantDto> merchantRestaurants) {
        this.merchantRestaurants = merchantRestaurants;
    }

    /**
     * @param merchantUserServiceLevel
     *            the merchantUserServiceLevel to set
     */
    public void setMerchantUserServiceLevel(final MerchantUserServiceLevelDto merchantUserServiceLevel) {
        this.merchantUserServiceLevel = merchantUserServiceLevel;
    }

    /**
     * Sets the permissions.
     *
     * @param permissions
     *            the permissions to set
     */
    public void setPermissions(final Map<String, Set<String>> permissions) {
        // Keeps the caller's reference without copying, so later changes to that map show up here.
        this.permissions = permissions;
    }

    /**
     * @param selfRegister the selfRegister to set
     */
    public void setSelfRegister(boolean selfRegister) {
        this.selfRegister = selfRegister;
    }

    /**
     * @param userRole
     *            the userRole to set
     */
    public void setUserRole(final UserRole userRole) {
        this.userRole = userRole;
    }

    /**
     * Sets the username.
     *
     * @param username
     *            the username to set
     */
    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * Only the fields assigned below are stored. merchantUserServiceLevel and userRole stay null,
     * and selfRegister stays false.
     */
    public MerchantUserDto(String username, String email, List<MerchantUserCustomPermissionDto> userCustomPermissions, Map<String, Set<String>> permissions, List<MerchantRestaurantDto> merchantRestaurants, LocalDateTime lastLoginTimestamp,
            int attempts, boolean enabled, boolean accountNonExpired, boolean accountNonLocked, boolean credentialsNonExpired) {
        this.username = username;
        this.email = email;
        this.permissions = permissions;
        this.merchantRestaurants = merchantRestaurants;
        this.lastLoginTimestamp = lastLoginTimestamp;
        this.attempts = attempts;
        this.enabled = enabled;
        this.accountNonExpired = accountNonExpired;
        this.accountNonLocked = accountNonLocked;
        this.credentialsNonExpired = credentialsNonExpired;
    }

}
