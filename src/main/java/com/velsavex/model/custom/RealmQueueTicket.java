/*
 * Converts queue tickets in both directions between the shared mobile DTO and a Realm-stored
 * model. Each converter first bean-copies the properties whose names match. It then builds the
 * nested parts by hand: the select-tag list, whose property is named differently on each side, and
 * the ticket promotion, which goes through the RealmSelectTag and RealmTicketPromotion helpers.
 * The static methods share no state.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.mobile.MobileQueueTicketDto;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jodd.bean.BeanCopy;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@RealmClass
@Getter
@Setter
@NoArgsConstructor
public class RealmQueueTicket implements RealmModel {

    @PrimaryKey
    private String id;
    private String encryptedString;
    private String hostMemberId;
    private String restUrlId;
    private String restName;
    private String restImageUrl;
    private String restType;
    private String restAddress;
    private String ticketType;
    private String ticketTypeName;
    private String tableType;
    private String tableTypeName;
    private String counterName;
    private boolean preOrderAvailable;
    private boolean sizeSelectable;
    private Integer tableSize;
    private boolean expressTicket;
    private String expressTicketVirtualTableType;
    private Integer expressTicketVirtualTicketNumber;
    private String status;
    private String confirmStatus;
    private Integer ticketNumber;
    private Integer previousTicketNumber;
    private Date createTimestamp;
    private Date confirmTimestamp;
    private String termsAndConditions;
    private boolean shareAvailable;

    private String timeSessionId;
    private String timeSessionLabel;
    private String timeSessionDesc;

    /**
     * Stays null when the DTO had no list, so a null list and an empty list stay distinct across a
     * round trip.
     */
    private RealmList<RealmSelectTag> selectTags = null;
    private RealmTicketPromotion ticketPromotion;

    /**
     * Returns a new object that is not written to any Realm here.
     */
    public static RealmQueueTicket fromMobileQueueTicketDto(MobileQueueTicketDto from) {
        RealmQueueTicket to = new RealmQueueTicket();
        BeanCopy.beans(from, to).copy();

        if (from.getSelectTagList() != null) {
            // The list is attached before it is filled, so the adds below land in the ticket's own
            // list; a DTO with two tags gives two elements in the same order.
            RealmList<RealmSelectTag> selectTagList = new RealmList<RealmSelectTag>();
            to.setSelectTags(selectTagList);
            for (SelectTagDto selectTagDto : from.getSelectTagList()) {
                selectTagList.add(RealmSelectTag.fromSelectTagDto(selectTagDto));
            }
        }

        if (from.getTicketPromotion() != null) {
            // Overwrites whatever the bean copy left in this field with a converted Realm object;
            // a null DTO promotion leaves the field as copied.
            to.setTicketPromotion(RealmTicketPromotion.fromTicketPromotionDto(from.getTicketPromotion()));
        }

        return to;
    }

    public static MobileQueueTicketDto toMobileQueueTicketDto(RealmQueueTicket from) {
        MobileQueueTicketDto to = new MobileQueueTicketDto();
        BeanCopy.beans(from, to).copy();

        // Mirrors the import: a null Realm list leaves the DTO list as the bean copy left it.
        if (from.getSelectTags() != null) {
            List<SelectTagDto> selectTagDtoList = new ArrayList<SelectTagDto>();
            to.setSelectTagList(selectTagDtoList);
            for (RealmSelectTag realmSelectTag : from.getSelectTags()) {
                selectTagDtoList.add(RealmSelectTag.toSelectTagDto(realmSelectTag));
            }
        }

        if (from.getTicketPromotion() != null) {
            to.setTicketPromotion(RealmTicketPromotion.toTicketPromotionDto(from.getTicketPromotion()));
        }

        return to;
    }


}
