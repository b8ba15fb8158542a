/*
 * Finishes account login after the user-info request. With UserInfo present, it hides loading,
 * toasts success, persists the credentials and the User's token, then reports success through the
 * fragment's loginCallback. A missing UserInfo or a network failure becomes an error on the
 * account presenter.
 */
package com.quatetra.sdk.login2;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class LoginSuccessListener extends RequestListener {

    private final AccountLoginForm form;
    /**
     * The User from the login response, kept so its token and the object itself can be handed on
     * once UserInfo arrives.
     */
    private final User user;

    public LoginSuccessListener(AccountLoginForm form, User user) {
        this.form = form;
        this.user = user;
    }

    @Override
    public void onSuccess(Object resp) {
        Result result = (Result) resp;
        UserInfo info = (UserInfo) result.getData();
        if (info == null) {
            ((LoginFragment.AccountLoginPresenter) form.view).showError(result.getMsg());
        } else {
            LoginFragment.AccountLoginPresenter presenter = (LoginFragment.AccountLoginPresenter) form.view;
            Context context = presenter.rootView.getContext();
            SdkHelper.hideLoading();
            Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
            // Preferences are written before the callback, so code run by onLoginSuccess can
            // already read the stored account, password and token.
            QiyuPrefs.setLoggedInAccountPwd(context, presenter.savedAccountName, presenter.savedPassword);
            QiyuPrefs.setLoggedInToken(context, user.getToken());
            presenter.fragment.loginCallback.onLoginSuccess(false, presenter.savedAccountName, user, info);
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        ((LoginFragment.AccountLoginPresenter) form.view).showError(error.getMessage());
    }
}
