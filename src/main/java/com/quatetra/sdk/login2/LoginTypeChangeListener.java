/*
 * On a radio change it shows one login layout, hides the other, records the mode in the fragment,
 * moves the indicator and re-judges the submit button.
 */
package com.quatetra.sdk.login2;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Switches between phone and account login when the other radio is chosen.
 */
public class LoginTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final LoginFragment fragment;

    public LoginTypeChangeListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean isPhoneLogin;
        // Ids are compared with the two radios' getId, so any other checked id falls into the
        // early return below.
        if (checkedId == fragment.phoneLoginRadio.getId()) {
            isPhoneLogin = true;
        } else if (checkedId == fragment.accountLoginRadio.getId()) {
            isPhoneLogin = false;
        } else {
            // -1 when the group is cleared: nothing is chosen, so nothing changes.
            return;
        }
        fragment.phoneLoginLayout.setVisibility(isPhoneLogin ? View.VISIBLE : View.GONE);
        fragment.accountLoginLayout.setVisibility(isPhoneLogin ? View.GONE : View.VISIBLE);
        // The mode is recorded and the layouts switched before updateLoginButtonState runs last,
        // so that update comes after everything else has changed.
        LoginFragment.setPhoneLogin(fragment, isPhoneLogin);
        fragment.moveIndicatorTo(isPhoneLogin ? fragment.phoneLoginRadio : fragment.accountLoginRadio);
        LoginFragment.updateLoginButtonState(fragment);
    }
}
