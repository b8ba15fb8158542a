/*
 * Handles the forget-password captcha reply. A 200 code starts RetrievePasswordFragment's static
 * countdown, records the send for AccountService's rate limit and toasts success. Any other code,
 * null included, toasts the server message or a fixed fallback. Network failures are logged and
 * toasted the same way.
 */
package com.quatetra.sdk.forgetpassword;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.internal.data.Result;

/**
 * 找回密码验证码发送监听器
 */
public class SendCaptchaListener extends RequestListener<Object> {

    public final RetrievePasswordPresenter presenter;

    public SendCaptchaListener(RetrievePasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response) {
        // presenter.view must be a RetrievePasswordFragment whose phoneInput is already set, since
        // the cast and the context come from it.
        Context context = ((RetrievePasswordFragment) presenter.view).phoneInput.getContext();
        // The countdown starts only after the server confirms sending with code 200; otherwise the
        // server's message shows.
        Result<?> result = (Result<?>) response;
        if (!Integer.valueOf(200).equals(result.getCode())) {
            String msg = result.getMsg();
            Toast.makeText(context, TextUtils.isEmpty(msg) ? "发送失败" : msg, Toast.LENGTH_SHORT).show();
            return;
        }
        RetrievePasswordFragment.captchaTimer.start();
        AccountService.onCaptchaSent(context);
        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(VolleyError error) {
        Log.e("RetrievePassword", "验证码发送失败：" + error.getMessage());
        Context context = ((RetrievePasswordFragment) presenter.view).phoneInput.getContext();
        String msg = error.getMessage();
        // A whitespace-only message, such as a single space, also gets the fallback text.
        if (TextUtils.isEmpty(msg) || msg.matches("\\s*"))
            msg = "发送失败";
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
