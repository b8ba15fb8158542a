package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.login.AutoLoginFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

public class LoginCallback implements AutoLoginFragment.AutoLoginCallback {
    public final DialogFlowManager.LoginFlow outer;

    public LoginCallback(DialogFlowManager.LoginFlow outer) {
        this.outer = outer;
    }

    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {
        // The user and info are stored before logout checks start, then phone binding follows.
        outer.user = user;
        // The next line's cast throws ClassCastException unless the manager callback is a
        // SelfChannelCallback.
        outer.manager.userStore.userInfo = userInfo;
        ((SelfChannel.SelfChannelCallback) outer.manager.callback).startLogoutCheck(user);
        DialogFlowManager.LoginFlow.bindPhoneIfNeeded(outer, false);
    }

    @Override
    public void onFallbackToLogin() {
        outer.showLoginMain();
    }
}
