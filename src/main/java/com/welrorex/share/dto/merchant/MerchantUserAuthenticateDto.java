/*
 * Bundles a merchant user's role, token, username, permission strings, reachable restaurants,
 * device registration and service-level details, plus two flags, as a serializable holder. It is
 * filled through setters after the implicit no-argument constructor. Its lists and nested objects
 * are held by reference, and each restaurant entry is a full MerchantRestaurantDto.
 */
package com.welrorex.share.dto.merchant;

import com.welrorex.share.constants.UserRole;

import java.io.Serializable;
import java.util.List;

public class MerchantUserAuthenticateDto implements Serializable {

    private static final long serialVersionUID = -5416546573528234987L;

    private UserRole userRole;

    private String token;

    private String username;

    /**
     * Permissions are plain strings, and the list is null when never set.
     */
    private List<String> permissions;

    private List<MerchantRestaurantDto> merchantRestaurants;

    /**
     * Primitive flags, so selectRestaurant and selfRegister read false when not set.
     */
    private boolean selectRestaurant;

    private MerchantDeviceRegistrationDto merchantDeviceRegistration;

    private MerchantUserServiceLevelDto merchantUserServiceLevel;
    
    private boolean selfRegister;

    public MerchantDeviceRegistrationDto getMerchantDeviceRegistration() {
        return merchantDeviceRegistration;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object's contents.
     */
    public List<MerchantRestaurantDto> getMerchantRestaurants() {
        return merchantRestaurants;
    }

    public MerchantUserServiceLevelDto getMerchantUserServiceLevel() {
        return merchantUserServiceLevel;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getToken() {
        return token;
    }

    public UserRole getUserRole() {
        return userRole;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSelectRestaurant() {
        return selectRestaurant;
    }

    public boolean isSelfRegister() {
        return selfRegister;
    }

    /**
     * The setter name carries a Dto suffix that getMerchantDeviceRegistration lacks; both read or
     * write the same merchantDeviceRegistration field.
     */
    public void setMerchantDeviceRegistrationDto(MerchantDeviceRegistrationDto merchantDeviceRegistration) {
        this.merchantDeviceRegistration = merchantDeviceRegistration;
    }

    public void setMerchantRestaurants(List<MerchantRestaurantDto> merchantRestaurants) {
        this.merchantRestaurants = merchantRestaurants;
    }

    public void setMerchantUserServiceLevel(MerchantUserServiceLevelDto merchantUserServiceLevel) {
        this.merchantUserServiceLevel = merchantUserServiceLevel;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setSelectRestaurant(boolean selectRestaurant) {
        this.selectRestaurant = selectRestaurant;
    }

    public void setSelfRegister(boolean selfRegister) {
        this.selfRegister = selfRegister;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserRole(UserRole userRole) {
        this.userRole = userRole;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
