// Stand-in for the aggregator host's PlatformCallBackListener (host API, not part of this SDK).
package com.daldara.game.sdk.platform;

/** Listener the host hands to a plug-in for init, login and pay results. */
public interface PlatformCallBackListener {
    void callBack(int code, String message, boolean extra);
}
