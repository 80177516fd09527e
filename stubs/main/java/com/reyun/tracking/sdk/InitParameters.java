// Stand-in for the Reyun tracking SDK's init parameters (the real SDK is not available here).
package com.reyun.tracking.sdk;

public class InitParameters {

    public String appKey;

    public String channelId;

    public String oaid;

    @Override
    public String toString() {
        return "appKey=" + appKey + ",channelId=" + channelId + ",oaid=" + oaid;
    }
}
