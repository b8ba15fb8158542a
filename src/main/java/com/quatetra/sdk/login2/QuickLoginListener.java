/*
 * Handles the phone quick-login response the way the account flow does: a User in the Result leads
 * to a user-info request answered by LoginResultListener, otherwise the message goes to the phone
 * presenter.
 */
package com.quatetra.sdk.login2;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;

public class QuickLoginListener extends RequestListener<Object> {

    /**
     * Errors are shown by casting this controller's errorCallback to PhoneLoginPresenter.
     */
    private final PhoneLoginController controller;

    public QuickLoginListener(PhoneLoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object resp) {
        Result result = (Result) resp;
        User user = (User) result.getData();
        if (user == null) {
            ((LoginFragment.PhoneLoginPresenter) controller.errorCallback).showError(result.getMsg());
        } else {
            AccountService.requestUserInfo(user, new LoginResultListener(controller, user));
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        ((LoginFragment.PhoneLoginPresenter) controller.errorCallback).showError(error.getMessage());
    }
}
