package com.quatetra.sdk.login2;

/**
 * Marker for the phone-login view that PhoneLoginController reports errors to.
 */
public interface LoginErrorCallback {
}
