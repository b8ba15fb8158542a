/*
 * Keeps the view given at construction; SendCaptchaListener casts it to RetrievePasswordFragment
 * to reach its phone input.
 */
package com.quatetra.sdk.forgetpassword;

/**
 * Holds the retrieve-password view for the request listeners.
 */
public class RetrievePasswordPresenter {

    public final RetrievePasswordView view;

    public RetrievePasswordPresenter(RetrievePasswordView view) {
        this.view = view;
    }
}
