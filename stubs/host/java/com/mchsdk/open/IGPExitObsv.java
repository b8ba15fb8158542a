// Stand-in for the channel SDK's IGPExitObsv (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Receives the exit dialog result. */
public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
