/*
 * Handles the account-password login response: a Result whose data is a User moves on to a
 * user-info request, while a missing User or a network failure is shown as an error on the account
 * presenter.
 */
package com.quatetra.sdk.login2;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;

public class AccountLoginListener extends RequestListener<Object> {

    private final AccountLoginForm form;

    public AccountLoginListener(AccountLoginForm form) {
        this.form = form;
    }

    @Override
    public void onSuccess(Object resp) {
        Result result = (Result) resp;
        User user = (User) result.getData();
        // A null User is treated as a failed login, and the Result's own message is shown.
        if (user == null) {
            ((LoginFragment.AccountLoginPresenter) form.view).showError(result.getMsg());
        } else {
            AccountService.requestUserInfo(user, new LoginSuccessListener(form, user));
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        ((LoginFragment.AccountLoginPresenter) form.view).showError(error.getMessage());
    }
}
