package com.quatetra.sdk.login2;

/**
 * Marker for the account-login view that AccountLoginForm holds.
 */
public interface AccountLoginView {
}
