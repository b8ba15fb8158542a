/*
 * Registers a new account from the account tab of the login page. An all-letter account is
 * refused, with the error shown on the page. A mixed account succeeds, and the form is swapped for
 * a success layout. The show-login button then returns to the same LoginFragment with the new
 * account filled in. Logging in with that account reaches the bind-phone page.
 */
package com.quatetra.sdk.register;

import android.view.View;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.login2.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.quatetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerChecksAccountThenLogsInWithIt() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        channel().login(sdk.activity);
        waitFor(() -> dialog().getView() != null);
        LoginFragment login = (LoginFragment) dialog();
        click(login, "account_login");
        click(login, "tv_register");
        RegisterFragment register = (RegisterFragment) dialog();
        // "abcdef" has letters only, so it is refused by the letters-and-digits rule checked
        // below.
        type(register, "et_account", "abcdef");
        type(register, "et_password", "pass1234");
        type(register, "et_password_confirm", "pass1234");
        click(register, "btn_submit");
        // Sleeping 300 ms and then idling the looper gives any reply time to arrive and be shown
        // before the error text is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("账号需同时包含字母和数字", register.errorText.getText().toString());
        type(register, "et_account", "gamer777");
        click(register, "btn_submit");
        waitFor(() -> register.successLayout.getVisibility() == View.VISIBLE);
        // On success, the form layout is hidden rather than left under the success layout.
        assertEquals(View.GONE, register.registerLayout.getVisibility());
        waitFor(login::isHidden); // 500 ms after the register page shows
        click(register, "btn_show_login");
        // The login page was hidden, not removed, so the button brings back the same instance.
        assertSame(login, dialog());
        assertEquals("gamer777", login.accountLoginPresenter.accountInput.getText().toString());
        type(login, "et_password", "pass1234");
        click(login, "btn_submit");
        waitFor(() -> dialog() instanceof BindPhoneFragment);
    }
}
