package com.norneVio;

/**
 * The ad source a host app hands to an agent: the app id the ad SDK is started with.
 */
public class ADSourceParam {

    private String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
