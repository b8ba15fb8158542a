// Stand-in for the channel SDK's LogoutCallback (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Receives the logout (account switch) result. */
public interface LogoutCallback {
    void logoutResult(String result);
}
