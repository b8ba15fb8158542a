/*
 * Click handler for the register form. It clears the old error, then validates the fields in a
 * fixed order and shows the first failure. When all checks pass, it shows loading and posts the
 * signed username, password and confirmation. RegisterRequestListener receives the reply and
 * reaches this fragment back through the presenter.
 */
package com.quatetra.sdk.register;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.sign.RequestSigner;
import com.quatetra.sdk.helper.SdkHelper;

import java.util.HashMap;

public class RegisterSubmitListener implements View.OnClickListener {

    public final RegisterFragment fragment;
    public final Context context;

    public RegisterSubmitListener(RegisterFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The old error is cleared first, so a stale message does not stay up after a passing
        // submit.
        fragment.errorText.setText("");
        // Checks run in the order written, and getFirstError returns the first failing check's
        // message, or null. The order is: the three empty checks, account length 6–16, account
        // must contain a digit and a letter, password length 6–16, password equal to confirmation.
        // For example, the account "abcdef" has no digit, so the account-illegal text is returned.
        String error = TextUtils.check(fragment.accountInput).isEmpty(fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_register_empty")))
                .check(fragment.passwordInput).isEmpty(fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_register_empty")))
                .check(fragment.passwordConfirmInput).isEmpty(fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_register_empty")))
                .check(fragment.accountInput).isShort(6, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_account_limits")))
                .isLong(16, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_account_limits")))
                .isNotMatch(".*[0-9].*", fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_account_illegal")))
                .isNotMatch(".*[a-zA-Z].*", fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_account_illegal")))
                .check(fragment.passwordInput).isShort(6, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_password_limits")))
                .isLong(16, fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_et_hint_input_password_limits")))
                .isNotEquals(fragment.passwordConfirmInput.getText(), fragment.getView().getContext().getString(ResourceUtils.getString(fragment.getView().getContext(), "qy2_edit_text_password_confirm_not_equals"))).getFirstError();
        if (error != null) {
            fragment.errorText.setText(error);
            return;
        }

        // Loading is shown only after validation passes. RegisterRequestListener hides it on both
        // success and failure.
        SdkHelper.showLoading(context);
        RegisterPresenter presenter = fragment.listener;
        String account = fragment.accountInput.getText().toString();
        String password = fragment.passwordInput.getText().toString();
        String passwordConfirm = fragment.passwordConfirmInput.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        // The confirmation is sent too, even though the client has already checked that it
        // matches.
        map.put("confirm_password", passwordConfirm);
        RequestSigner.sign(map);
        // The reply goes to a new RegisterRequestListener that holds the fragment's presenter,
        // through which it updates this fragment's views.
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-api.example/v1/user/user/sdkUsernameRegister")
                .params(map)
                .setListener(new RegisterRequestListener(presenter))
                .request();
    }
}
