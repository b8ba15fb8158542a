/*
 * Stores one AutoLoginView, given at construction, in a public final field that never changes.
 */
package com.quatetra.sdk.login;

/**
 * Holds the auto-login view for the request listeners.
 */
public class AutoLoginPresenter {

    public final AutoLoginView view;

    public AutoLoginPresenter(AutoLoginView view) {
        this.view = view;
    }
}
