/*
 * Realm-managed and also Serializable record of one contact: country code, mobile number, member
 * id, name, nickname and image URL, each reached through a plain getter and setter with no checks.
 */
package com.velsavex.model.custom;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

@RealmClass
public class RealmMobileContact implements RealmModel, Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -3862305841083530899L;

    private String countryCode;
    private String imageUrl;
    private String memberId;
    private String mobile;
    private String name;
    private String nickname;

    public String getCountryCode() {
        return countryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
