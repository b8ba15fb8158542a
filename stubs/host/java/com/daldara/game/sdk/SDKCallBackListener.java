// Stand-in for the aggregator host's SDKCallBackListener (host API, not part of this SDK).
package com.daldara.game.sdk;

/** Listener the host hands to a channel plug-in for exit, logout and authentication results. */
public interface SDKCallBackListener {
    void callBack(int code, String message);
}
