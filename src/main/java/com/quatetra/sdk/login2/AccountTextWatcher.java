/*
 * Reacts to each edit of the account field: it hides the clear box when the field is empty and
 * refreshes the submit button's look through LoginFragment.updateLoginButtonState.
 */
package com.quatetra.sdk.login2;

import android.view.View;
import android.widget.CheckBox;

import com.quatetra.common.util.TextWatcherAdapter;

public class AccountTextWatcher extends TextWatcherAdapter {

    public final LoginFragment.AccountLoginPresenter accountPresenter;
    public final CheckBox clearBox;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing one character makes the length 1, so the box shows; deleting back to length 0
        // hides it.
        clearBox.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        LoginFragment.updateLoginButtonState(accountPresenter.fragment);
    }

    public AccountTextWatcher(LoginFragment.AccountLoginPresenter accountPresenter, CheckBox clearBox) {
        super();
        this.accountPresenter = accountPresenter;
        this.clearBox = clearBox;
    }
}
