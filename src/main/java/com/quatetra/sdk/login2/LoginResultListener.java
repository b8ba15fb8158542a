/*
 * Handles the result of the phone-login request. A failure, or a success whose Result carries no
 * UserInfo, goes to the presenter's showError with the error or server message. A success with
 * UserInfo hides the loading indicator and saves the phone and the token of the User given at
 * construction. It then reports success through the fragment's LoginCallback with isPhoneLogin
 * true.
 */
package com.quatetra.sdk.login2;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class LoginResultListener extends RequestListener {
    public final PhoneLoginController controller;
    public final User user;

    @Override
    public void onFailed(VolleyError error) {
        ((LoginFragment.PhoneLoginPresenter) controller.errorCallback).showError(error.getMessage());
    }

    @Override
    public void onSuccess(Object response) {

        Result result = (Result) response;
        final UserInfo userInfo = (UserInfo) result.getData();
        if (userInfo != null) {
            LoginFragment.PhoneLoginPresenter presenter = (LoginFragment.PhoneLoginPresenter) controller.errorCallback;
            Context context = presenter.rootView.getContext();
            SdkHelper.hideLoading();
            String phone = presenter.phone;
            String token = user.getToken();
            // Phone and token are stored before onLoginSuccess, so the next prefill in onStart or
            // onHiddenChanged finds this number.
            QiyuPrefs.setLoggedInPhone(context, phone);
            QiyuPrefs.setLoggedInToken(context, token);
            presenter.fragment.loginCallback.onLoginSuccess(true, phone, user, userInfo);
        } else {
            ((LoginFragment.PhoneLoginPresenter) controller.errorCallback).showError(result.getMsg());
        }
    }

    public LoginResultListener(PhoneLoginController controller, User user) {
        super();
        this.controller = controller;
        this.user = user;
    }
}
