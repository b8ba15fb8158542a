/*
 * Handles the user-info request that follows a successful token auto-login. A failure or missing
 * info is reported to the fragment as a plain failure, without clearing the token.
 */
package com.quatetra.sdk.login;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class TokenLoginListener extends RequestListener {
    public final AutoLoginPresenter presenter;
    public final User user;

    public TokenLoginListener(AutoLoginPresenter presenter, User user) {
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public void onFailed(VolleyError error) {
        ((AutoLoginFragment) presenter.view).onRequestFinished(false);
    }

    @Override
    public void onSuccess(Object result) {
        UserInfo userInfo = ((Result<UserInfo>) result).getData();
        if (userInfo == null) {
            ((AutoLoginFragment) presenter.view).onRequestFinished(false);
        } else {
            AutoLoginFragment fragment = (AutoLoginFragment) presenter.view;
            // Saves the user's token, then fills the fragment's fields before notifyLoginIfReady,
            // which reads user and userInfo and reports success only once the three-second timer
            // has also passed.
            QiyuPrefs.setLoggedInToken(fragment.progressView.getContext(), user.getToken());
            fragment.loginSucceeded = true;
            fragment.user = user;
            fragment.userInfo = userInfo;
            fragment.notifyLoginIfReady();
        }
    }
}
