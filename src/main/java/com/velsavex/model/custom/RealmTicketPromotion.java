/*
 * Holds a ticket promotion as a Realm-persisted object and converts it to and from the shared
 * TicketPromotionDto. Each field is read and written only through its realmGet$/realmSet$ pair,
 * and the public getters and setters call those pairs, so a RealmObjectProxy subclass can send
 * access to managed storage. The promotion type is kept as a String column and exposed as the
 * TicketPromotionType enum. Both converters copy matching bean properties with BeanCopy, then
 * convert the nested joox and restaurant banner through their own classes' converters.
 */
package com.velsavex.model.custom;

import com.welrorex.share.constants.TicketPromotionType;
import com.welrorex.share.dto.TicketPromotionDto;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import jodd.bean.BeanCopy;

@RealmClass
public class RealmTicketPromotion implements RealmModel {
    /**
     * This is an instance field, not a static constant, so Realm stores it as an ordinary column;
     * the constructor sets it to a fixed value.
     */
    private long serialVersionUID;
    private String bannerAdUnitId;
    private String promotionMessage;
    /**
     * Stores the enum constant as text because the column is a String; getPromotionType turns it
     * back with valueOf.
     */
    private String promotionType;
    private RealmJoox joox;
    private RealmRestaurantBanner restaurantBanner;

    public RealmTicketPromotion() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // This runs after the context injection above, so a managed proxy already has its context
        // when the value is written.
        realmSet$serialVersionUID(128150618064654061L);
    }

    //conversion
    public static RealmTicketPromotion fromTicketPromotionDto(TicketPromotionDto ticketPromotionDto) {
        final RealmTicketPromotion result = new RealmTicketPromotion();

        // BeanCopy copies only properties whose names match; the nested joox and restaurant banner
        // are then set explicitly through their own converters.
        BeanCopy.beans(ticketPromotionDto, result).copy();
        // A null nested object is skipped rather than converted, so the result keeps no joox.
        if (ticketPromotionDto.getJoox() != null) {
            result.setJoox(RealmJoox.fromJooxDto(ticketPromotionDto.getJoox()));
        }

        if (ticketPromotionDto.getRestaurantBanner() != null) {
            result.setRestaurantBanner(RealmRestaurantBanner.fromRestaurantBannerDto(ticketPromotionDto.getRestaurantBanner()));
        }
        return result;
    }

    public static TicketPromotionDto toTicketPromotionDto(RealmTicketPromotion realmTicketPromotion) {
        final TicketPromotionDto result = new TicketPromotionDto();

        // This mirrors fromTicketPromotionDto: it copies the flat properties first, then converts
        // each non-null nested Realm object back to its DTO.
        BeanCopy.beans(realmTicketPromotion, result).copy();
        if (realmTicketPromotion.getJoox() != null) {
            result.setJoox(RealmJoox.toJooxDto(realmTicketPromotion.getJoox()));
        }

        if (realmTicketPromotion.getRestaurantBanner() != null) {
            result.setRestaurantBanner(RealmRestaurantBanner.toRestaurantBannerDto(realmTicketPromotion.getRestaurantBanner()));
        }

        return result;
    }

    // getter setter
    public long getSerialVersionUID() {
        return realmGet$serialVersionUID();
    }

    public void setSerialVersionUID(long serialVersionUID) {
        realmSet$serialVersionUID(serialVersionUID);
    }

    public String getBannerAdUnitId() {
        return realmGet$bannerAdUnitId();
    }

    public void setBannerAdUnitId(String bannerAdUnitId) {
        realmSet$bannerAdUnitId(bannerAdUnitId);
    }

    public String getPromotionMessage() {
        return realmGet$promotionMessage();
    }

    public void setPromotionMessage(String promotionMessage) {
        realmSet$promotionMessage(promotionMessage);
    }

    /**
     * Enum.valueOf throws NullPointerException when no type has been stored, and
     * IllegalArgumentException when the stored text matches no constant.
     */
    public TicketPromotionType getPromotionType() {
        return TicketPromotionType.valueOf(realmGet$promotionType());
    }

    /**
     * The round trip with getPromotionType holds only while toString returns the constant's name;
     * a null argument throws NullPointerException.
     */
    public void setPromotionType(TicketPromotionType promotionType) {
        realmSet$promotionType(promotionType.toString());
    }

    public RealmJoox getJoox() {
        return realmGet$joox();
    }

    public void setJoox(RealmJoox joox) {
        realmSet$joox(joox);
    }

    public RealmRestaurantBanner getRestaurantBanner() {
        return realmGet$restaurantBanner();
    }

    public void setRestaurantBanner(RealmRestaurantBanner restaurantBanner) {
        realmSet$restaurantBanner(restaurantBanner);
    }


    /**
     * These plain accessors are the only code that touches the fields directly.
     */
    public long realmGet$serialVersionUID() {
        return serialVersionUID;
    }

    public void realmSet$serialVersionUID(long value) {
        this.serialVersionUID = value;
    }

    public String realmGet$bannerAdUnitId() {
        return bannerAdUnitId;
    }

    public void realmSet$bannerAdUnitId(String value) {
        this.bannerAdUnitId = value;
    }

    public String realmGet$promotionMessage() {
        return promotionMessage;
    }

    public void realmSet$promotionMessage(String value) {
        this.promotionMessage = value;
    }

    public String realmGet$promotionType() {
        return promotionType;
    }

    public void realmSet$promotionType(String value) {
        this.promotionType = value;
    }

    public RealmJoox realmGet$joox() {
        return joox;
    }

    public void realmSet$joox(RealmJoox value) {
        this.joox = value;
    }

    public RealmRestaurantBanner realmGet$restaurantBanner() {
        return restaurantBanner;
    }

    public void realmSet$restaurantBanner(RealmRestaurantBanner value) {
        this.restaurantBanner = value;

    }
}
