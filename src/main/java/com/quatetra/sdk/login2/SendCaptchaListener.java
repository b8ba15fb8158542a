/*
 * Handles the result of the send-captcha request. A transport failure logs the error and toasts
 * its message, or a default send-failed text. A reply counts as sent only with code 200; that
 * starts the shared countdown, notifies AccountService and toasts a confirmation.
 */
package com.quatetra.sdk.login2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.internal.data.Result;

public class SendCaptchaListener extends RequestListener {
    public final PhoneLoginController controller;

    @Override
    public void onFailed(VolleyError error) {
        Log.e("PhoneLoginPresenter", "验证码发送失败：" + error.getMessage());
        LoginErrorCallback errorCallback = controller.errorCallback;
        String msg = error.getMessage();
        Context context = ((LoginFragment.PhoneLoginPresenter) errorCallback).phoneInput.getContext();
        // A null, empty or whitespace-only message, such as "   ", falls back to the default text.
        if (TextUtils.isEmpty(msg) || msg.matches("\\s*"))
            msg = "发送失败";
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object response) {
        Result result = (Result) response;
        LoginFragment.PhoneLoginPresenter presenter = (LoginFragment.PhoneLoginPresenter) controller.errorCallback;
        Context context = presenter.phoneInput.getContext();
        // The countdown starts only after the server confirms sending with code 200. Otherwise the
        // server's message shows and the button is left as it was, so the user can retry.
        if (!Integer.valueOf(200).equals(result.getCode())) {
            String msg = result.getMsg();
            Toast.makeText(context, TextUtils.isEmpty(msg) ? "发送失败" : msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The timer is static on LoginFragment, so every fragment instance shares this countdown.
        LoginFragment.captchaTimer.start();
        AccountService.onCaptchaSent(context);

        Toast.makeText(presenter.rootView.getContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    public SendCaptchaListener(PhoneLoginController controller) {
        super();
        this.controller = controller;
    }
}
