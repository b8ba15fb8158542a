/*
 * Only onTextChanged is overridden. Each call passes the phone presenter's fragment to
 * LoginFragment.updateLoginButtonState, so the button is re-judged after every keystroke,
 * deletions included.
 */
package com.quatetra.sdk.login2;

import com.quatetra.common.util.TextWatcherAdapter;

/**
 * Re-evaluates the submit button on every edit of the captcha field.
 */
public class CaptchaTextWatcher extends TextWatcherAdapter {

    private final LoginFragment.PhoneLoginPresenter form;

    public CaptchaTextWatcher(LoginFragment.PhoneLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginFragment.updateLoginButtonState(form.fragment);
    }
}
