/*
 * Lets a signed-in user, passed as the "user" parcelable argument, bind a phone number. The send
 * button checks the local captcha rate limit and the phone field, then asks AccountService to text
 * a captcha; only a 200 reply starts the shared countdown and records the send. The submit button
 * validates phone and captcha, shows the shared loading dialog and posts a signed bindPhone
 * request. On 200 it stores the returned UserInfo in SelfChannel's cache and closes through the
 * controller. Errors are toasted, with resource text used when the server or network message is
 * blank.
 */
package com.quatetra.sdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.channelimpl.SelfChannel;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.HashMap;

/**
 * 绑定手机页: binds a phone, checked by captcha, to the signed-in user.
 */
public class BindPhoneFragment extends BaseDialogFragment {

    /**
     * 验证码倒计时
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60L);

    /**
     * Controller found in onViewCreated; receives onClose from the back button, system back and a
     * successful bind, and onCustomerService from the title icon.
     */
    public BindPhoneListener callback;
    /**
     * Set in onViewCreated; text, toast and showError take their context from it, so they work
     * only once the view exists.
     */
    public EditText phoneInput;
    public EditText captchaInput;

    /**
     * 绑定手机页交互接口
     */
    public interface BindPhoneListener {
        /**
         * 绑定手机页关闭通知
         */
        void onClose();

        /**
         * 联系客服通知
         */
        void onCustomerService();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_bind_phone";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(BindPhoneListener.class);
        final Context context = getView().getContext();
        // Arguments must be present and hold the user, whose mini id and token go into the bind
        // request.
        final User user = getArguments().getParcelable("user");

        FrameLayout titleLayout = getView().findViewById(ResourceUtils.getId(context, "fl_title"));
        ImageView backBtn = titleLayout.findViewById(ResourceUtils.getId(context, "iv_back"));
        TextView titleText = titleLayout.findViewById(ResourceUtils.getId(context, "tv_title"));
        ImageView customerServiceBtn = titleLayout.findViewById(ResourceUtils.getId(context, "iv_customer_service"));

        phoneInput = getView().findViewById(ResourceUtils.getId(context, "et_phone"));
        captchaInput = getView().findViewById(ResourceUtils.getId(context, "et_captcha"));
        Button captchaBtn = getView().findViewById(ResourceUtils.getId(context, "btn_send_captcha"));
        Button submitBtn = getView().findViewById(ResourceUtils.getId(context, "btn_submit"));

        titleText.setText(ResourceUtils.getString(context, "qy2_bind_phone_title"));
        // The customer-service icon in the title layout is made visible here so the user can reach
        // onCustomerService.
        customerServiceBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onClose();
            }
        });
        customerServiceBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onCustomerService();
            }
        });

        // 验证码按钮倒计时
        captchaTimer.setTextView(captchaBtn);
        // The timer is static and outlives the page, so each new view hands it the current button
        // and text size.
        captchaTimer.setCountdownTextSize(context.getResources().getDimension(
                ResourceUtils.getDimen(context, "qy2_bind_phone_captcha_text_size")));

        captchaBtn.setOnClickListener(new OnFilteredClickListener(3_000L) {
            @Override
            public void onFilteredClick(View v) {
                // Checked before the input: after five sends within ten minutes with 2.5 minutes
                // left, the toast is formatted with 3 and no request goes out.
                int limitedMins = AccountService.getLimitMinutes(context);
                if (limitedMins > 0) {
                    toast(context.getString(ResourceUtils.getString(context, "qy2_bind_phone_captcha_limited"),
                            limitedMins));
                    return;
                }
                // getFirstError gives the first failing check's message or null: an empty field
                // reports the input hint, and any length other than 11 reports the illegal-length
                // text.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(text("qy2_et_hint_input_phone"))
                        .isNotLength(11, text("qy2_edit_text_phone_illegal_length"))
                        .getFirstError();
                if (error != null) {
                    toast(error);
                    return;
                }
                AccountService.sendCaptcha(phoneInput.getText().toString(), "sdk_bindPhone",
                        new RequestListener<Result<Object>>() {
                            @Override
                            public void onSuccess(Result<Object> result) {
                                // A null code counts as failure; the null test comes first so a
                                // null Integer is never unboxed.
                                if (result.getCode() != null && result.getCode() == 200) {
                                    // The countdown starts only once the server has sent the captcha.
                                    captchaTimer.start();
                                    AccountService.onCaptchaSent(context);
                                    toast(text("qy2_bind_phone_captcha_sent"));
                                } else {
                                    // Uses the server message, or the resource text when that
                                    // message is blank.
                                    showError(result.getMsg(), "qy2_bind_phone_captcha_send_failed");
                                }
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                super.onFailed(error);
                                // Network failures reuse the same fallback text as a non-200
                                // reply.
                                showError(error.getMessage(), "qy2_bind_phone_captcha_send_failed");
                            }
                        });
            }
        });

        submitBtn.setOnClickListener(new OnFilteredClickListener(2_000L) {
            @Override
            public void onFilteredClick(View v) {
                // Phone checks run before captcha checks, so with both fields wrong only the phone
                // error is toasted; the captcha must be exactly 6 characters.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(text("qy2_et_hint_input_phone"))
                        .isNotLength(11, text("qy2_edit_text_phone_illegal_length"))
                        .check(captchaInput)
                        .isEmpty(text("qy2_et_hint_input_captcha"))
                        .isNotLength(6, text("qy2_edit_text_captcha_illegal_length"))
                        .getFirstError();
                if (error != null) {
                    toast(error);
                    return;
                }
                // Loading is shown only after validation passes, and both the success and the
                // failure callback hide it first.
                SdkHelper.showLoading(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
                params.put("token", user.getToken());
                params.put("phone", phoneInput.getText().toString());
                params.put("code", captchaInput.getText().toString());
                // All four entries are in the map before signing.
                RequestSigner.sign(params);
                MyVolley.newGsonRequest(Result.class, UserInfo.class).method(Request.Method.POST)
                        .url("https://sdk-api.example/v1/user/user/bindPhone").params(params)
                        .setListener(new RequestListener<Result<UserInfo>>() {
                            @Override
                            public void onSuccess(Result<UserInfo> result) {
                                SdkHelper.hideLoading();
                                if (result.getCode() != null && result.getCode() == 200) {
                                    toast(text("qy2_bind_phone_success"));
                                    // The login flow's user store, read for the age check and the red dot.
                                    if (result.getData() != null) SelfChannel.userInfoCache.userInfo = result.getData();
                                    // Close happens only on 200; on any other code the page stays
                                    // open with its inputs for another try.
                                    callback.onClose();
                                } else {
                                    showError(result.getMsg(), "qy2_bind_phone_failed");
                                }
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                super.onFailed(error);
                                SdkHelper.hideLoading();
                                showError(error.getMessage(), "qy2_bind_phone_failed");
                            }
                        }).request();
            }
        });
    }

    @Override
    public void onBackPressed() {
        callback.onClose();
    }

    /**
     * Toasts the message, or the named fallback text when the message is blank.
     */
    public void showError(String message, String fallbackName) {
        // A null or empty message, or one of whitespace only such as three spaces, is replaced by
        // the resource text named by fallbackName.
        if (TextUtils.isEmpty(message) || message.matches("\\s*")) {
            message = text(fallbackName);
        }
        toast(message);
    }

    /**
     * Resolves a string resource by name through ResourceUtils and reads it with phoneInput's
     * context.
     */
    public String text(String name) {
        Context context = phoneInput.getContext();
        return context.getString(ResourceUtils.getString(context, name));
    }

    /**
     * Short toast on phoneInput's context.
     */
    public void toast(String message) {
        Toast.makeText(phoneInput.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
