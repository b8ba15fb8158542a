package com.quatetra.sdk.register;

/**
 * Marker for the register view that RegisterPresenter holds.
 */
public interface RegisterView {
}
