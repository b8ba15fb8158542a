/*
 * Overrides only onTextChanged, passing the account presenter's fragment to
 * LoginFragment.updateLoginButtonState after every insertion or deletion in the password field.
 */
package com.quatetra.sdk.login2;

import com.quatetra.common.util.TextWatcherAdapter;

/**
 * Re-evaluates the submit button on every edit of the password field.
 */
public class PasswordTextWatcher extends TextWatcherAdapter {

    private final LoginFragment.AccountLoginPresenter form;

    public PasswordTextWatcher(LoginFragment.AccountLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginFragment.updateLoginButtonState(form.fragment);
    }
}
