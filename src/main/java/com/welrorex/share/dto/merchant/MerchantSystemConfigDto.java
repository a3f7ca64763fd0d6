/*
 * Bundles configuration values (a list of server URLs, an MQTT host and port, and three tutorial
 * URLs) as a serializable holder filled through setters after the implicit no-argument
 * constructor.
 */
package com.welrorex.share.dto.merchant;

import java.io.Serializable;
import java.util.List;

public class MerchantSystemConfigDto implements Serializable {

    private static final long serialVersionUID = 7770252423575456409L;

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made through either side show up in this object.
     */
    private List<String> serverUrls;

    private String mqttUrl;

    /**
     * Primitive int, so an unset port reads 0.
     */
    private int mqttPort;

    /**
     * The three tutorial URLs are plain strings with no format check; any of them may be null.
     */
    private String ecouponPhotoUploadTutorialUrl;

    private String valueUpEcouponTutorialUrl;

    private String valueUpEcouponAdTutorialUrl;

    public String getEcouponPhotoUploadTutorialUrl() {
        return ecouponPhotoUploadTutorialUrl;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public String getMqttUrl() {
        return mqttUrl;
    }

    public List<String> getServerUrls() {
        return serverUrls;
    }

    public String getValueUpEcouponAdTutorialUrl() {
        return valueUpEcouponAdTutorialUrl;
    }

    public String getValueUpEcouponTutorialUrl() {
        return valueUpEcouponTutorialUrl;
    }

    public void setEcouponPhotoUploadTutorialUrl(String ecouponPhotoUploadTutorialUrl) {
        this.ecouponPhotoUploadTutorialUrl = ecouponPhotoUploadTutorialUrl;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public void setMqttUrl(String mqttUrl) {
        this.mqttUrl = mqttUrl;
    }

    public void setServerUrls(List<String> serverUrls) {
        this.serverUrls = serverUrls;
    }

    public void setValueUpEcouponAdTutorialUrl(String valueUpEcouponAdTutorialUrl) {
        this.valueUpEcouponAdTutorialUrl = valueUpEcouponAdTutorialUrl;
    }

    public void setValueUpEcouponTutorialUrl(String valueUpEcouponTutorialUrl) {
        this.valueUpEcouponTutorialUrl = valueUpEcouponTutorialUrl;
    }

}
