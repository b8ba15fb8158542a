/*
 * A tap on the spanned text reaches the host only through the fragment's loginCallback; onClick
 * changes no view or state itself.
 */
package com.quatetra.sdk.login2;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The privacy-policy link of the phone-login policy text.
 */
public class PrivacySpan extends ClickableSpan {

    private final LoginFragment.PhoneLoginPresenter form;

    public PrivacySpan(LoginFragment.PhoneLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onClick(View widget) {
        form.fragment.loginCallback.onPrivacyPolicyClick();
    }
}
