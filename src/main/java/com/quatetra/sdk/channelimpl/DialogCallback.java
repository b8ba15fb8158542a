package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.loginstep.LoginStepDialog;

/**
 * Closing the dialog pops it from this login flow's manager stack.
 */
public class DialogCallback implements LoginStepDialog.Callback {
    public final DialogFlowManager.LoginFlow flow;

    public DialogCallback(DialogFlowManager.LoginFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onClose() {
        DialogFlowManager.popDialog(flow.manager);
    }
}
