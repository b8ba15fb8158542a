/*
 * Works like PrivacySpan: a tap on its range calls onUserAgreementClick on the loginCallback of
 * the phone presenter's fragment and has no other effect.
 */
package com.quatetra.sdk.login2;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The user-agreement link of the phone-login policy text.
 */
public class UserAgreementSpan extends ClickableSpan {

    private final LoginFragment.PhoneLoginPresenter form;

    public UserAgreementSpan(LoginFragment.PhoneLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onClick(View widget) {
        form.fragment.loginCallback.onUserAgreementClick();
    }
}
