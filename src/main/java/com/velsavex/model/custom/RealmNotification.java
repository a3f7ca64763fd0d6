/*
 * Stores a notification as a Realm record, built from a NotificationDto by copying its properties
 * onto fields of matching names. The service type is kept as a string, with an overloaded setter
 * that accepts the enum and converts it.
 */
package com.velsavex.model.custom;

import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.NotificationDto;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.Date;

import jodd.bean.BeanCopy;

@RealmClass
public class RealmNotification implements RealmModel {

    private String content;
    private Date createTimestamp;
    private String id;
    private String refId;
    private String serviceType;
    private String subServiceType;
    private String title;
    private String type;

    public static RealmNotification fromNotificationDto(NotificationDto dto) {
        RealmNotification n = new RealmNotification();
        // Jodd BeanCopy reads the dto's properties and writes each through the setter of the same
        // name on the new instance, so a renamed field on either side silently stops being copied.
        BeanCopy.beans(dto, n).copy();
        return n;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTimestamp() {
        return createTimestamp;
    }

    public String getId() {
        return id;
    }

    public String getRefId() {
        return refId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSubServiceType() {
        return subServiceType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTimestamp(Date createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * Converts the enum through toString and keeps null as null, so the field Realm persists stays
     * a String; getServiceType therefore returns that text, not the enum.
     */
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType != null ? serviceType.toString() : null;
    }

    public void setSubServiceType(String subServiceType) {
        this.subServiceType = subServiceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Plain string overload that stores the text unchecked, so the field may hold a value that
     * matches no ServiceType.
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
