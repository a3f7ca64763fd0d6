/*
 * Bundles two int versions with a FORCE_UPDATE or RECOMMEND_UPDATE type, all set in the
 * constructor and replaceable through setters; nothing here compares the two versions.
 */
package com.velsavex.event;

/**
 * To indicate app needs update
 */
public class AppUpdateEvent {

    public enum Type{
        FORCE_UPDATE,
        RECOMMEND_UPDATE
    }
    private int minVersion;
    private int appVersion;
    /**
     * The type may be null, since neither the constructor nor setType checks it.
     */
    private Type type;

    public AppUpdateEvent(int minVersion, int appVersion, Type type) {
        this.minVersion = minVersion;
        this.appVersion = appVersion;
        this.type = type;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public Type getType() {
        return type;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
