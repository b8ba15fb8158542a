/*
 * Handles what the auto-login fragment reports. On success it stores the user on the flow and the
 * user info on the manager's store, starts the periodic session check through the channel
 * callback, and moves to phone binding. On fallback it opens the main login screen.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.login.AutoLoginFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

public class LoginCallback implements AutoLoginFragment.AutoLoginCallback {
    public final DialogFlowManager.LoginFlow flow;

    public LoginCallback(DialogFlowManager.LoginFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {
        flow.user = user;
        flow.manager.userStore.userInfo = userInfo;
        ((SelfChannel.SelfChannelCallback) flow.manager.callback).startLogoutCheck(user);
        DialogFlowManager.LoginFlow.bindPhoneIfNeeded(flow, false);
    }

    @Override
    public void onFallbackToLogin() {
        flow.showLoginMain();
    }
}
