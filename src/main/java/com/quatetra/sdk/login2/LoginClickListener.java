/*
 * Runs the login button, choosing the phone or account branch from the fragment's isPhoneLogin
 * flag and validating that branch's fields with a TextUtils checker chain. A failing rule only
 * shows a toast. When every rule passes, it stores the entered values on the presenter, shows
 * loading, signs the fields and posts them as a Gson request parsed into a Result holding a User.
 * QuickLoginListener or AccountLoginListener then carries the flow on to the user-info request.
 */
package com.quatetra.sdk.login2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.HashMap;

public class LoginClickListener extends OnFilteredClickListener {

    private final LoginFragment fragment;

    /**
     * millis is passed unchanged to OnFilteredClickListener, which decides how clicks are
     * filtered.
     */
    public LoginClickListener(LoginFragment fragment, long millis) {
        super(millis);
        this.fragment = fragment;
    }

    @Override
    public void onFilteredClick(View v) {
        if (fragment.isPhoneLogin) {
            LoginFragment.PhoneLoginPresenter presenter = fragment.phoneLoginPresenter;
            Context context = presenter.rootView.getContext();
            // The policy checkbox is checked before any field validation, so an unchecked box
            // shows the forced-reading tip and returns even when the phone and captcha are empty.
            if (!presenter.policyCheckBox.isChecked()) {
                Context fragmentContext = presenter.fragment.getView().getContext();
                String forcedReadingTips = fragmentContext
                        .getString(ResourceUtils.getString(fragmentContext, "qy2_policy_login_phone_forced_reading_tips"));
                Toast.makeText(context, forcedReadingTips, Toast.LENGTH_SHORT).show();
                return;
            }
            // Rules run phone first, then captcha: a non-empty rule, then a length rule of 11 for
            // the phone and 6 for the captcha. For example, a 10-character phone fails the length
            // rule, and its message becomes the toast.
            TextUtils.Checker checker =
                    TextUtils.check(presenter.phoneInput)
                    .isEmpty(presenter.fragment.getView().getContext().getString(
                            ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_et_hint_input_phone")))
                    .isNotLength(
                            11,
                            presenter.fragment.getView().getContext().getString(
                                    ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_edit_text_phone_illegal_length")))
                    .check(presenter.captchaInput)
                    .isEmpty(presenter.fragment.getView().getContext().getString(
                            ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_et_hint_input_captcha")))
                    .isNotLength(
                            6,
                            presenter.fragment.getView().getContext().getString(
                                    ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_edit_text_captcha_illegal_length")));
            // A null first error is the only path that sends a request; any message ends the click
            // with a toast, without showing the loading indicator.
            String firstErrorMsg = checker.getFirstError();
            if (firstErrorMsg != null) {
                Toast.makeText(context, firstErrorMsg, Toast.LENGTH_SHORT).show();
            } else {
                // The phone is kept on the presenter before the request is sent, while the captcha
                // is read straight from its field.
                presenter.phone = presenter.phoneInput.getText().toString();
                SdkHelper.showLoading(context);
                PhoneLoginController controller = presenter.loginController;
                String phone = presenter.phone;
                String code = presenter.captchaInput.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("code", code);
                // Signing comes after both fields are in the map, so it works on the complete
                // parameter set.
                RequestSigner.sign(params);
                // QuickLoginListener gets the PhoneLoginController, not the presenter, and reaches
                // the presenter through the controller's errorCallback.
                MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                        .url("https://user-api.example/v1/user/user/sdkQuickLogin").params(params)
                        .setListener(new QuickLoginListener(controller)).request();
            }
        } else {
            LoginFragment.AccountLoginPresenter presenter = fragment.accountLoginPresenter;
            Context context = presenter.rootView.getContext();
            // The account and the password must both be non-empty and pass isShort with 6, so a
            // 5-character password stops here with the password-limits message.
            TextUtils.Checker checker =
                    TextUtils.check(presenter.accountInput)
                            .isEmpty(presenter.fragment.getView().getContext().getString(
                                    ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_et_hint_input_phone_or_account")))
                            .isShort(
                                    6,
                                    presenter.fragment.getView().getContext().getString(
                                            ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_et_hint_input_account_limits")))
                            .check(presenter.passwordInput)
                            .isEmpty(presenter.fragment.getView().getContext().getString(
                                    ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_et_hint_input_password")))
                            .isShort(
                                    6,
                                    presenter.fragment.getView().getContext().getString(
                                            ResourceUtils.getString(presenter.fragment.getView().getContext(), "qy2_et_hint_input_password_limits")));
            String firstErrorMsg = checker.getFirstError();
            if (firstErrorMsg != null) {
                Toast.makeText(context, firstErrorMsg, Toast.LENGTH_SHORT).show();
            } else {
                // These are saved on the presenter because LoginSuccessListener later reads
                // savedAccountName and savedPassword from the presenter behind the form's view, to
                // persist them and report the login.
                presenter.savedAccountName = presenter.accountInput.getText().toString();
                presenter.savedPassword = presenter.passwordInput.getText().toString();
                SdkHelper.showLoading(context);
                AccountLoginForm form = presenter.loginView;
                HashMap<String, String> params = new HashMap<>();
                params.put("username", presenter.savedAccountName);
                params.put("password", presenter.savedPassword);
                RequestSigner.sign(params);
                MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                        .url("https://user-api.example/v1/user/user/sdkAccountLogin").params(params)
                        .setListener(new AccountLoginListener(form)).request();
            }
        }
    }
}
