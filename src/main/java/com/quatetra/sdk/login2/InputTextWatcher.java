/*
 * Watches a phone-login input: on each text change it hides the given checkbox while the text is
 * empty and shows it otherwise, then asks LoginFragment to recompute the login button state.
 */
package com.quatetra.sdk.login2;

import android.view.View;
import android.widget.CheckBox;

import com.quatetra.common.util.TextWatcherAdapter;

public class InputTextWatcher extends TextWatcherAdapter {

    private final LoginFragment.PhoneLoginPresenter form;
    private final CheckBox checkBox;

    public InputTextWatcher(LoginFragment.PhoneLoginPresenter form, CheckBox checkBox) {
        this.form = form;
        this.checkBox = checkBox;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkBox.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        LoginFragment.updateLoginButtonState(form.fragment);
    }
}
