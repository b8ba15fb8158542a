/*
 * Takes an account that has no phone through password login. The login leads to the bind-phone
 * page. The captcha the stub server recorded for the new phone completes the binding. The
 * real-name page must then show its form before the name and id number are submitted. Success
 * closes every dialog and saves the account and password together. The ball's red dot is left
 * hidden.
 */
package com.quatetra.sdk.login2;

import android.view.View;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.realname.RealNameFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.quatetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountLoginBindsPhoneAndVerifiesName() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        // This account has no phone, and the flow below expects the bind-phone page right after
        // the password is accepted.
        sdk.server.addUser("player02", "secret02", null, "0");
        channel().login(sdk.activity);
        waitFor(() -> dialog().getView() != null);
        LoginFragment login = (LoginFragment) dialog();
        click(login, "account_login");
        type(login, "et_account", "player02");
        type(login, "et_password", "secret02");
        click(login, "btn_submit");
        waitFor(() -> dialog() instanceof BindPhoneFragment);
        BindPhoneFragment bind = (BindPhoneFragment) dialog();
        String phone = "13900000002";
        type(bind, "et_phone", phone);
        click(bind, "btn_send_captcha");
        waitFor(() -> sdk.server.lastCaptcha(phone) != null);
        // The captcha is read back from the stub server, so the test never needs a real SMS.
        type(bind, "et_captcha", sdk.server.lastCaptcha(phone));
        click(bind, "btn_submit");
        waitFor(() -> dialog() instanceof RealNameFragment);
        RealNameFragment realName = (RealNameFragment) dialog();
        // The form must be visible before typing, otherwise the typed fields would belong to a
        // hidden layout.
        assertEquals(View.VISIBLE, realName.formLayout.getVisibility());
        type(realName, "et_real_name", "张三");
        type(realName, "et_id_card", "110101199001011234");
        click(realName, "btn_submit");
        waitFor(() -> sdk.events.contains("loginSuccess"));
        assertNull(dialog());
        assertArrayEquals(new String[]{"player02", "secret02"}, QiyuPrefs.getLoggedInAccountPwd(sdk.activity));
        // The ball's first notice check: phone just bound, password set, no notices, so no red dot.
        waitFor(() -> channel().redDotUpdater.noticeRead);
        // Idling the looper runs whatever the notice check posted, so the visibility read below
        // sees the applied result.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, channel().floatingView.redDotView.getVisibility());
    }
}
