/*
 * Converts restaurant banners between the shared DTO and a Realm model by copying same-named
 * properties. The banner type is stored as its enum constant name and exposed as the enum through
 * a custom getter and setter.
 */
package com.velsavex.model.custom;

import com.welrorex.share.constants.RestaurantBannerType;
import com.welrorex.share.dto.RestaurantBannerDto;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import jodd.bean.BeanCopy;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@RealmClass
@Getter
@Setter
@NoArgsConstructor
public class RealmRestaurantBanner implements RealmModel {

    private long serialVersionUID = -7182900626801413476L;

    private String bannerEventId;
    private String name;
    private String bannerType;
    private String bannerUrl;
    private String folderCode;
    private String imageUrl;
    private String restUrlId;

    public static RealmRestaurantBanner fromRestaurantBannerDto(RestaurantBannerDto from) {
        RealmRestaurantBanner to = new RealmRestaurantBanner();
        BeanCopy.beans(from, to).copy();
        return to;
    }

    public static RestaurantBannerDto toRestaurantBannerDto(RealmRestaurantBanner from) {
        RestaurantBannerDto to = new RestaurantBannerDto();
        BeanCopy.beans(from, to).copy();
        return to;
    }


    /**
     * Stores the constant's name; a null argument throws NullPointerException.
     */
    public void setBannerType(RestaurantBannerType restaurantBannerType) {
        this.bannerType = restaurantBannerType.toString();
    }

    /**
     * Parses the stored name back; valueOf throws if the string is null or matches no constant
     * name.
     */
    public RestaurantBannerType getBannerType() {
        return RestaurantBannerType.valueOf(bannerType);
    }


}
