/*
 * It ignores isChecked, so the same update runs whether the box is being checked or unchecked,
 * handed only the phone presenter's fragment.
 */
package com.quatetra.sdk.login2;

import android.widget.CompoundButton;

/**
 * Re-evaluates the submit button when the policy box is checked or unchecked.
 */
public class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final LoginFragment.PhoneLoginPresenter form;

    public PolicyCheckListener(LoginFragment.PhoneLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LoginFragment.updateLoginButtonState(form.fragment);
    }
}
