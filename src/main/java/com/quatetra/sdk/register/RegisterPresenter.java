/*
 * Stores one RegisterView, given at construction, in the public final field named fragment, which
 * is never reassigned.
 */
package com.quatetra.sdk.register;

/**
 * Holds the register view for the request listeners.
 */
public class RegisterPresenter {

    public final RegisterView fragment;

    public RegisterPresenter(RegisterView fragment) {
        this.fragment = fragment;
    }
}
