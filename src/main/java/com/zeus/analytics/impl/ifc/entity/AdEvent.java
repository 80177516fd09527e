/*
 * Mutable holder for one ad event on its way to the analytics services. ZeusAds fills the event
 * name, type, platform, position id and scene through the setters. The source platform and the
 * extra position id have no setter in this class.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * An ad step handed to the analytics services: "show_ad", "click_ad", "game_ui_show",
 * "game_ui_click".
 */
public class AdEvent {

    private String adEvent;
    private String adType;
    private String adPlat;
    private String adSourcePlat;
    private String adPosId;
    private String adExtraPosId;
    private String scene;

    public String getAdEvent() {
        return adEvent;
    }

    public void setAdEvent(String adEvent) {
        this.adEvent = adEvent;
    }

    /**
     * The type has no getter; here it shows up only through toString.
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdPlat() {
        return adPlat;
    }

    public void setAdPlat(String adPlat) {
        this.adPlat = adPlat;
    }

    /**
     * The network that really served the ad when the platform mediates; may be empty.
     */
    public String getAdSourcePlat() {
        return adSourcePlat;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdExtraPosId() {
        return adExtraPosId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public String toString() {
        // Used in ZeusAds debug logs; null fields print as "null".
        return "AdEvent{event=" + adEvent + ", type=" + adType + ", plat=" + adPlat + ", sourcePlat=" + adSourcePlat
                + ", posId=" + adPosId + ", extraPosId=" + adExtraPosId + ", scene=" + scene + "}";
    }
}
