/*
 * Adapts the secondary screen's close event to the login flow: closing it pops the current dialog
 * from the flow's manager.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.secondary.SecondaryFragment;

public class FlowBackCallback implements SecondaryFragment.SecondaryListener {

    public final DialogFlowManager.LoginFlow flow;

    public FlowBackCallback(DialogFlowManager.LoginFlow flow) { this.flow = flow; }

    @Override
    public void onClose() {
        DialogFlowManager.popDialog(flow.manager);
    }
}
