/*
 * Built with OnFilteredClickListener's no-argument constructor, so taps arrive through
 * onFilteredClick and go on as onRegisterClick to the account presenter fragment's loginCallback.
 */
package com.quatetra.sdk.login2;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

/**
 * 注册账号点击事件
 */
public class RegisterClickListener extends OnFilteredClickListener {

    private final LoginFragment.AccountLoginPresenter form;

    public RegisterClickListener(LoginFragment.AccountLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onFilteredClick(View v) {
        form.fragment.loginCallback.onRegisterClick();
    }
}
