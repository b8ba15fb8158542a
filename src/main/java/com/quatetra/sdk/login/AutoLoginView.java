package com.quatetra.sdk.login;

/**
 * Marker for the auto-login view that AutoLoginPresenter holds.
 */
public interface AutoLoginView {
}
