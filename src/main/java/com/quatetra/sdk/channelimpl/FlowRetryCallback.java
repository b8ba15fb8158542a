/*
 * Sends both bind-phone outcomes, close and customer service, to the login flow's age check, so
 * either way out continues the flow at the same step.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.bindphone.BindPhoneFragment;

public class FlowRetryCallback implements BindPhoneFragment.BindPhoneListener {

    public final DialogFlowManager.LoginFlow flow;

    public FlowRetryCallback(DialogFlowManager.LoginFlow flow) { this.flow = flow; }

    @Override
    public void onClose() {
        flow.checkAge();
    }

    @Override
    public void onCustomerService() {
        flow.checkAge();
    }
}
