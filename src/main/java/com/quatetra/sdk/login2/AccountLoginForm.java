/*
 * Stores one AccountLoginView, given at construction, in a public final field that never changes.
 */
package com.quatetra.sdk.login2;

/**
 * Holds the account-login view for the request listeners.
 */
public class AccountLoginForm {

    public final AccountLoginView view;

    public AccountLoginForm(AccountLoginView view) {
        this.view = view;
    }
}
