/*
 * Handles the register request's response. A 200 code saves the account and switches the fragment
 * to its success pane. Any other code, or a network failure, shows a message in the error text.
 * Every branch hides the loading indicator that RegisterSubmitListener showed.
 */
package com.quatetra.sdk.register;

import android.view.View;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.helper.SdkHelper;

public class RegisterRequestListener extends RequestListener<Object> {

    public final RegisterPresenter listener;


    public RegisterRequestListener(RegisterPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data) {
        Result result = (Result) data;
        // Comparing with Integer.valueOf(200).equals works even when the code is null: a null code
        // fails the comparison and falls into the error branch.
        if (Integer.valueOf(200).equals(result.getCode())) {
            RegisterFragment fragment = (RegisterFragment) listener.fragment;
            // Only the account name is stored; the password slot is written as an empty string.
            QiyuPrefs.setLoggedInAccountPwd(fragment.accountInput.getContext(), fragment.accountInput.getText().toString(), "");
            SdkHelper.hideLoading();
            fragment.registerLayout.setVisibility(View.GONE);
            fragment.successLayout.setVisibility(View.VISIBLE);
        } else {
            String msg = result.getMsg();
            RegisterFragment fragment = (RegisterFragment) listener.fragment;
            SdkHelper.hideLoading();
            fragment.errorText.setText(msg);
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        // An empty error message is replaced by a fixed unknown-error text, so the error line is
        // not left blank.
        String message = error.getMessage();
        if (TextUtils.isEmpty(message)) message = "未知错误";
        RegisterFragment fragment = (RegisterFragment) listener.fragment;
        SdkHelper.hideLoading();
        fragment.errorText.setText(message);
    }
}
