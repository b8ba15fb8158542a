/*
 * Empties the account field of the given account presenter when the filtered click fires; the
 * password field is left untouched.
 */
package com.quatetra.sdk.login2;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class ClearAccountClickListener extends OnFilteredClickListener {

    private final LoginFragment.AccountLoginPresenter form;

    public ClearAccountClickListener(LoginFragment.AccountLoginPresenter form) {
        this.form = form;
    }

    @Override
    public void onFilteredClick(View v) {
        form.accountInput.setText("");
    }
}
