/*
 * The tap reaches the host as callbacks.onClose on the fragment given at construction; the
 * listener keeps no other state.
 */
package com.quatetra.sdk.register;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

/**
 * Sends the back tap on to the host's callbacks.
 */
public class BackClickListener extends OnFilteredClickListener {

    public final RegisterFragment fragment;

    public BackClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilteredClick(View v) {
        fragment.callbacks.onClose();
    }
}
