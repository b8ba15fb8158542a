/*
 * Handles the reset request's response. A Result with code 200 hides the loading indicator and
 * closes the page through the fragment's callback. Any other code, or a network failure, shows an
 * error through the fragment's showError.
 */
package com.quatetra.sdk.forgetpassword;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.Result;

/**
 * 忘记密码响应监听器
 */
public class RetrievePasswordListener extends RequestListener<Object> {

    public final RetrievePasswordPresenter callback;

    public RetrievePasswordListener(RetrievePasswordPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        Result result = (Result) response;
        // Only 200 counts as success. For any other code the server's msg is shown, and showError
        // supplies fallback text when the msg is blank.
        if (result.getCode().intValue() != 200) {
            ((RetrievePasswordFragment) callback.view).showError(result.getMsg());
        } else {
            RetrievePasswordFragment view = (RetrievePasswordFragment) callback.view;
            SdkHelper.hideLoading();
            view.callback.onClose();
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        ((RetrievePasswordFragment) callback.view).showError(error.getMessage());
    }
}
