package com.quatetra.sdk.forgetpassword;

/**
 * Marker for the retrieve-password view that RetrievePasswordPresenter holds.
 */
public interface RetrievePasswordView {
}
