/*
 * Sends the quick-login captcha. It first refuses while AccountService reports a remaining limit
 * in minutes, then checks that the phone field is non-empty and passes the 11-character rule. Only
 * then does it ask AccountService to send a captcha of type sdk_quickLogin, with
 * SendCaptchaListener holding the login controller.
 */
package com.quatetra.sdk.login2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.AccountService;

import java.util.Locale;

public class QuickLoginClickListener extends OnFilteredClickListener {

    private final LoginFragment.PhoneLoginPresenter form;
    /**
     * Context used for the rate-limit lookup and for the toasts, separate from the fragment's view
     * context used for resource strings.
     */
    private final Context context;

    public QuickLoginClickListener(LoginFragment.PhoneLoginPresenter form, long millis, Context context) {
        super(millis);
        this.form = form;
        this.context = context;
    }

    /**
     * 发送验证码点击事件
     */
    @Override
    public void onFilteredClick(View v) {
        int minute = AccountService.getLimitMinutes(this.context);
        // Any positive minute count blocks the send; for example, 3 is formatted into the toast,
        // and the click returns before any validation.
        if (minute > 0) {
            String errorTip = String.format(Locale.CHINA, "操作频繁%d分钟后再试试", minute);
            Toast.makeText(context, errorTip, Toast.LENGTH_SHORT).show();
            return;
        }
        TextUtils.Checker checker = TextUtils.check(form.phoneInput)
                .isEmpty(LoginFragment.getStringByName(form.fragment,"qy2_et_hint_input_phone"))
                .isNotLength(
                        11,
                        form.fragment.getView().getContext().getString(
                                ResourceUtils.getString(form.fragment.getView().getContext(), "qy2_edit_text_phone_illegal_length")));
        String firstErrorMsg = checker.getFirstError();
        if (firstErrorMsg != null) {
            Toast.makeText(context, firstErrorMsg, Toast.LENGTH_SHORT).show();
        } else {
            PhoneLoginController controller = form.loginController;
            String phone = form.phoneInput.getText().toString();
            AccountService.sendCaptcha(phone, "sdk_quickLogin", new SendCaptchaListener(controller));
        }
    }
}
