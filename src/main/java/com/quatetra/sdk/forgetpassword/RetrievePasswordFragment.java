/*
 * Runs the forgot-password form: the user enters a phone number, requests a captcha, then submits
 * the captcha and a new password typed twice. Both buttons check the fields locally and show only
 * the first failed rule as a toast. The captcha request goes through AccountService with a
 * SendCaptchaListener. The reset is a signed POST whose result RetrievePasswordListener reports
 * back through the presenter. One static countdown timer drives the captcha button, and closing or
 * contacting support goes to the RetrievePasswordCallbacks controller found when the view is
 * created.
 */
package com.quatetra.sdk.forgetpassword;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.EditTextPwdVisibilityMediator;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.HashMap;
import java.util.Locale;

/**
 * 忘记密码页
 */
public class RetrievePasswordFragment extends BaseDialogFragment implements RetrievePasswordView {

    /**
     * 验证码倒计时
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60L);

    /**
     * Null until onViewCreated. The back button, system back and support button all go through it.
     */
    public RetrievePasswordCallbacks callback;
    /**
     * Kept as a field because showError uses its context for toasts after the view is built.
     */
    public EditText phoneInput;
    /**
     * Created for each view. The network listeners receive this presenter rather than the fragment
     * and reach the fragment through its view.
     */
    public RetrievePasswordPresenter presenter;

    /**
     * 忘记密码交互接口
     */
    public interface RetrievePasswordCallbacks {
        /**
         * 忘记密码页关闭通知
         */
        void onClose();

        /**
         * 联系客服通知
         */
        void onCustomerService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(RetrievePasswordCallbacks.class);
        presenter = new RetrievePasswordPresenter(this);
        final Context context = getView().getContext();

        FrameLayout titleLayout = getView().findViewById(ResourceUtils.getId(getView().getContext(), "fl_title"));
        ImageView backBtn = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_back"));
        TextView titleText = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "tv_title"));
        ImageView customerServiceBtn = titleLayout.findViewById(
                ResourceUtils.getId(titleLayout.getContext(), "iv_customer_service"));

        phoneInput = getView().findViewById(ResourceUtils.getId(getView().getContext(), "et_phone"));
        final EditText captchaInput = getView().findViewById(ResourceUtils.getId(getView().getContext(), "et_captcha"));
        final EditText passwordInput = getView().findViewById(ResourceUtils.getId(getView().getContext(), "et_password"));
        final EditText passwordConfirmInput = getView().findViewById(
                ResourceUtils.getId(getView().getContext(), "et_password_confirm"));
        CheckBox passwordVisibilityBtn = getView().findViewById(
                ResourceUtils.getId(getView().getContext(), "cb_pwd_visibility"));
        CheckBox passwordCfmVisibilityBtn = getView().findViewById(
                ResourceUtils.getId(getView().getContext(), "cb_pwd_cfm_visibility"));
        Button captchaBtn = getView().findViewById(ResourceUtils.getId(getView().getContext(), "btn_send_captcha"));
        Button submitBtn = getView().findViewById(ResourceUtils.getId(getView().getContext(), "btn_submit"));

        titleText.setText("找回密码");
        customerServiceBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });

        EditTextPwdVisibilityMediator.mediate(passwordInput, passwordVisibilityBtn);
        EditTextPwdVisibilityMediator.mediate(passwordConfirmInput, passwordCfmVisibilityBtn);

        // 验证码按钮倒计时
        captchaTimer.setTextView(captchaBtn);
        // The timer is static and outlives this fragment, so each new view binds it again to the
        // current button and text size.
        captchaTimer.setCountdownTextSize(context.getResources().getDimension(ResourceUtils.getDimen(context, "qy2_sp_16")));

        // Built with 3_000L, against 2_000L for submit and the default for the support button.
        captchaBtn.setOnClickListener(new OnFilteredClickListener(3_000L) {
            @Override
            public void onFilteredClick(View v) {
                // A positive value blocks the request. For example, 5 shows a toast naming 5
                // minutes and returns without sending a captcha.
                int limitedMins = AccountService.getLimitMinutes(context);
                if (limitedMins > 0) {
                    Toast.makeText(context, String.format(Locale.CHINA, "操作频繁%d分钟后再试试", limitedMins),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stops at the first failed rule: an empty field gives the enter-phone hint, any
                // length other than 11 gives the length message, and null means the phone passed.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                        .getFirstError();
                if (error != null) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The response goes to SendCaptchaListener, which holds the presenter, not this
                // fragment.
                AccountService.sendCaptcha(phoneInput.getText().toString(), "sdk_forgetPassword",
                        new SendCaptchaListener(presenter));
            }
        });

        // 提交重置密码信息
        submitBtn.setOnClickListener(new OnFilteredClickListener(2_000L) {
            @Override
            public void onFilteredClick(View v) {
                // Rules run in the order phone, captcha, password, confirmation. The phone must be
                // 11 characters, the captcha 6 and the password 6 to 16, and the confirmation must
                // equal the password. A 5-character password therefore reports the length limits
                // even if the confirmation also differs.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_phone")))
                        .isNotLength(11, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                        .check(captchaInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_captcha")))
                        .isNotLength(6, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_captcha_illegal_length")))
                        .check(passwordInput)
                        .isEmpty(getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_password")))
                        .isShort(6, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_password_limits")))
                        .isLong(16, getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_et_hint_input_password_limits")))
                        .isNotEquals(passwordConfirmInput.getText(), getView().getContext().getString(ResourceUtils.getString(getView().getContext(), "qy2_edit_text_password_confirm_not_equals")))
                        .getFirstError();
                if (error != null) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading indicator stays up until showError or the success path in
                // RetrievePasswordListener hides it.
                SdkHelper.showLoading(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phoneInput.getText().toString());
                params.put("code", captchaInput.getText().toString());
                params.put("password", passwordInput.getText().toString());
                params.put("confirm_password", passwordConfirmInput.getText().toString());
                // Called only after all four fields are in the map, so whatever it adds sees the
                // full set.
                RequestSigner.sign(params);
                // The response is parsed as Result with User data, and RetrievePasswordListener
                // decides success from its code.
                MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                        .url("https://sdk-user.game-sdk.example/v1/user/user/sdkForgetPassword").params(params)
                        .setListener(new RetrievePasswordListener(presenter)).request();
            }
        });

        customerServiceBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onCustomerService();
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_retrieve_password";
    }

    @Override
    public void onBackPressed() {
        // System back does the same as the title back button.
        callback.onClose();
    }

    public void showError(String message) {
        SdkHelper.hideLoading();
        // An empty message or one made only of whitespace, such as three spaces, is replaced by
        // the generic failure text.
        if (TextUtils.isEmpty(message) || message.matches("\\s*")) {
            message = "修改失败";
        }
        // Uses the phone field's context, so onViewCreated must have run.
        Toast.makeText(phoneInput.getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
