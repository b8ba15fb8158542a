/*
 * Handles the reply to the token auto-login request. A network failure or a null user ends the
 * attempt through the fragment's onRequestFinished, and only the null-user case clears the saved
 * token; a returned user starts the user-info request that TokenLoginListener handles.
 */
package com.quatetra.sdk.login;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.account.AccountService;

public class AutoLoginRequestListener extends RequestListener<Object> {
    public final AutoLoginPresenter presenter;

    public AutoLoginRequestListener(AutoLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailed(VolleyError error) {
        ((AutoLoginFragment) presenter.view).onRequestFinished(false);
    }

    @Override
    public void onSuccess(Object result) {
        User user = ((Result<User>) result).getData();
        if (user == null) {
            // token rejected: clear it
            ((AutoLoginFragment) presenter.view).onRequestFinished(true);
        } else {
            AccountService.requestUserInfo(user, new TokenLoginListener(presenter, user));
        }
    }
}
