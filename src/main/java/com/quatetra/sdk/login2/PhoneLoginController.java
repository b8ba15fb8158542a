/*
 * Stores one LoginErrorCallback, given at construction, in a public final field that is never
 * reassigned.
 */
package com.quatetra.sdk.login2;

/**
 * Holds the phone-login error callback for the request listeners.
 */
public class PhoneLoginController {

    public final LoginErrorCallback errorCallback;

    public PhoneLoginController(LoginErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }
}
