/*
 * Forwards a filtered click on the customer-service icon to the fragment's LoginCallback, which is
 * read at click time and must already have been set by onViewCreated.
 */
package com.quatetra.sdk.login2;

import android.view.View;

import com.quatetra.common.util.OnFilteredClickListener;

public class CustomerServiceClickListener extends OnFilteredClickListener {

    public final LoginFragment fragment;

    @Override
    public void onFilteredClick(View v) {
        fragment.loginCallback.onCustomerServiceClick();
    }

    public CustomerServiceClickListener(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
