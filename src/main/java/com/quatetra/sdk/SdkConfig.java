/*
 * Holds the app id and server key, fixed at construction, and two settable options: the
 * floating-view switch, false unless set, and an optional server URL that SdkCore passes to
 * MyVolley.init.
 */
package com.quatetra.sdk;

/**
 * What the game hands to the SDK at start: app id, server key and a few switches.
 */
public class SdkConfig {
    private final String appId;
    private final String serverKey;
    /**
     * Defaults to false.
     */
    private boolean useWindowManagerFloatingView;
    /**
     * Null keeps the URLs as written in the code.
     */
    private String serverUrl;

    public SdkConfig(String appId, String serverKey) {
        this.appId = appId;
        this.serverKey = serverKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerKey() {
        return serverKey;
    }

    public boolean isUseWindowManagerFloatingView() {
        return useWindowManagerFloatingView;
    }

    public void setUseWindowManagerFloatingView(boolean useWindowManagerFloatingView) {
        this.useWindowManagerFloatingView = useWindowManagerFloatingView;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
