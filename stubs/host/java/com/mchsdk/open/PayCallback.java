// Stand-in for the channel SDK's PayCallback (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Receives the pay result. */
public interface PayCallback {
    void callback(String result);
}
