// Stand-in for the channel SDK's IGPUserObsv (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Receives the sign-in result. */
public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
