/*
 * Holds one contact's display and lookup details as plain properties with getters and setters.
 * Because it is Serializable, it can be put in an Intent extra or a Bundle.
 */
package com.velsavex.model.custom;

import java.io.Serializable;

/**
 * A chosen friend sent along with a share or gift. Its properties have the names of
 * RealmMobileContact's, which BeanCopy copies across.
 */
public class MobileContact implements Serializable {

    /**
     * Every field is a String left null until its setter runs, and nothing here checks or formats
     * values, so countryCode and mobile are stored exactly as given.
     */
    private String countryCode;
    private String imageUrl;
    private String memberId;
    private String mobile;
    private String name;
    private String nickname;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
