/*
 * Links the retrieve-password screen to the login flow: close pops the current dialog from the
 * flow's manager, and customer service opens the secondary screen through LoginFlow.showSecondary.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.forgetpassword.RetrievePasswordFragment;

public class LoginFlowCallbacks implements RetrievePasswordFragment.RetrievePasswordCallbacks {

    public final DialogFlowManager.LoginFlow flow;

    public LoginFlowCallbacks(DialogFlowManager.LoginFlow flow) { this.flow = flow; }

    @Override
    public void onClose() {
        DialogFlowManager.popDialog(flow.manager);
    }

    @Override
    public void onCustomerService() {
        DialogFlowManager.LoginFlow.showSecondary(flow);
    }
}
