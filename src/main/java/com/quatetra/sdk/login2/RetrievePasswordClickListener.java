/*
 * Taps arrive through onFilteredClick of OnFilteredClickListener, built with its no-argument
 * constructor, and go straight to onRetrievePasswordClick on the account presenter fragment's
 * loginCallback.
 */
package com.quatetra.sdk.login2;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

/**
 * 忘记密码点击事件
 */
public class RetrievePasswordClickListener extends OnFilteredClickListener {

    private final LoginFragment.AccountLoginPresenter form;

    public RetrievePasswordClickListener(LoginFragment.AccountLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onFilteredClick(View v) {
        form.fragment.loginCallback.onRetrievePasswordClick();
    }
}
