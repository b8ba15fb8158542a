package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;

/**
 * Policy dialog callback for a two-step flow: step 1 moves on to step 2, and any other step
 * finishes the flow.
 */
public class LogoutHandlerCallback implements PolicyFragment.PolicyListener {

    public final DialogFlowManager.PermissionFlow flow;
    public final int step;

    public LogoutHandlerCallback(DialogFlowManager.PermissionFlow flow, int step) {
        this.flow = flow;
        this.step = step;
    }

    @Override
    public void onAccept() {
        // Acceptance is stored only after the last step, so closing at step 1 saves nothing.
        if (step == 1) {
            flow.checkPolicy(2);
        } else {
            // 记录已同意协议
            QiyuPrefs.setPolicyAccepted(flow.context, true);
            // The pref is written before checkPermissions so the flow already sees the policy as
            // accepted.
            flow.checkPermissions();
        }
    }
}
