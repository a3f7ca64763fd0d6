/*
 * A Realm-stored notification record: title, content, type codes, a reference id and a creation
 * time. fromNotificationDto fills a new instance from a NotificationDto by copying bean
 * properties. Every public getter and setter delegates to a matching realmGet$ or realmSet$
 * method, and only those methods touch the fields. The service type is stored as a string. An enum
 * overload of its setter converts a ServiceType with toString, so callers can pass either form.
 */
package com.velsavex.model.custom;

import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.NotificationDto;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.Date;

import jodd.bean.BeanCopy;

@RealmClass
public class Notification implements RealmModel {

    private static final long serialVersionUID = -7789249367525438023L;

    private String content;
    private Date createTimestamp;
    private String id;
    private String refId;
    private String serviceType;
    private String subServiceType;
    private String title;
    private String type;

    /**
     * Jodd BeanCopy copies properties by name from the DTO onto the new object, and any property
     * it does not match stays null. The returned object is a plain in-memory instance that has not
     * been added to a Realm.
     */
    public static Notification fromNotificationDto(NotificationDto notificationDto) {
        Notification result = new Notification();
        BeanCopy.beans(notificationDto, result).copy();
        return result;
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public Date getCreateTimestamp() {
        return realmGet$createTimestamp();
    }

    public void setCreateTimestamp(Date createTimestamp) {
        realmSet$createTimestamp(createTimestamp);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getRefId() {
        return realmGet$refId();
    }

    public void setRefId(String refId) {
        realmSet$refId(refId);
    }

    public String getServiceType() {
        return realmGet$serviceType();
    }

    /**
     * A null enum stores null. Otherwise the enum's toString result is stored, so getServiceType
     * later returns that string rather than the enum.
     */
    public void setServiceType(ServiceType serviceType) {
        realmSet$serviceType(serviceType != null ? serviceType.toString() : null);
    }

    public void setServiceType(String serviceType) {
        realmSet$serviceType(serviceType);
    }

    public String getSubServiceType() {
        return realmGet$subServiceType();
    }

    public void setSubServiceType(String subServiceType) {
        realmSet$subServiceType(subServiceType);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Routing the public accessors through these realmGet$ and realmSet$ methods gives a Realm
     * proxy subclass one place per field to override when reading and writing stored data.
     */
    public String realmGet$content() {
        return content;
    }

    public void realmSet$content(String content) {
        this.content = content;
    }

    public Date realmGet$createTimestamp() {
        return createTimestamp;
    }

    public void realmSet$createTimestamp(Date createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String realmGet$id() {
        return id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$refId() {
        return refId;
    }

    public void realmSet$refId(String refId) {
        this.refId = refId;
    }

    public String realmGet$serviceType() {
        return serviceType;
    }

    public void realmSet$serviceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String realmGet$subServiceType() {
        return subServiceType;
    }

    public void realmSet$subServiceType(String subServiceType) {
        this.subServiceType = subServiceType;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public String realmGet$type() {
        return type;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }
}
