/*
 * Pops the agreement dialog off the login flow's dialog manager when the agreement fragment
 * reports that it closed.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.agreement.AgreementFragment;

public class DialogCallback implements AgreementFragment.AgreementListener {
    public final DialogFlowManager.LoginFlow flow;

    public DialogCallback(DialogFlowManager.LoginFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onClose() {
        DialogFlowManager.popDialog(flow.manager);
    }
}
