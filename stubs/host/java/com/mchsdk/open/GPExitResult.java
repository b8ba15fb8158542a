// Stand-in for the channel SDK's GPExitResult (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Result of the exit dialog: -1 the dialog failed, -2 the player chose to exit. */
public class GPExitResult {
    public int mResultCode;
}
