/*
 * Click handler for the register screen's customer-service icon. It forwards filtered clicks to
 * the fragment's callbacks, which onViewCreated assigns before it attaches this listener.
 */
package com.quatetra.sdk.register;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class RegisterCustomerServiceListener extends OnFilteredClickListener {

    public final RegisterFragment fragment;

    public RegisterCustomerServiceListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilteredClick(View v) {
        fragment.callbacks.onCustomerService();
    }
}
