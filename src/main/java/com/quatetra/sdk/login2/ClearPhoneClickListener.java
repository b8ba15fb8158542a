/*
 * Empties the phone field of the given phone presenter when the filtered click fires; the captcha
 * field is left untouched.
 */
package com.quatetra.sdk.login2;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

/**
 * 清除输入手机号点击事件
 */
public class ClearPhoneClickListener extends OnFilteredClickListener {

    private final LoginFragment.PhoneLoginPresenter form;

    public ClearPhoneClickListener(LoginFragment.PhoneLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onFilteredClick(View v) {
        form.phoneInput.setText("");
    }
}
